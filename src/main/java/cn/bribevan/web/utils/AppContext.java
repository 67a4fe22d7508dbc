/*
 * Static access to the Spring context. The public context field must be assigned before use; until
 * then getBean returns null and registBean returns false.
 */
package cn.bribevan.web.utils;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * 应用上下文的静态入口
 */
public class AppContext {

    public static ConfigurableApplicationContext context;

    /**
     * 获取指定类型的 Bean，上下文中没有时返回 null
     */
    public static <T> T getBean(Class<T> clazz) {
        return context == null ? null : context.getBeanProvider(clazz).getIfAvailable();
    }

    /**
     * 以构造参数创建单例 Bean，并以指定名称注册到运行中的上下文
     */
    public static boolean registBean(Class<?> clazz, String name, Object... constructorArgs) {
        // Only a GenericApplicationContext can take new definitions, and a taken name returns
        // false, so an existing bean is never replaced.
        if (!(context instanceof GenericApplicationContext) || context.containsBean(name)) {
            return false;
        }
        ((GenericApplicationContext) context).registerBean(name, clazz, constructorArgs);
        return context.getBean(name) != null;
    }
}
