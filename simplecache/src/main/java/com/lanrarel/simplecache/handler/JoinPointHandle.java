/*
 * Turns a SpEL key such as #id into a string by binding each method parameter, by name, to its
 * argument as a variable.
 */
package com.lanrarel.simplecache.handler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 切点处理
 */
public class JoinPointHandle {

    private static final ExpressionParser PARSER = new SpelExpressionParser();

    /**
     * 解析以#开头的key，按参数名取方法参数，例如#id、#user.name
     *
     * @param jp  jp
     * @param key key
     * @return key
     */
    public static String formatKey(JoinPoint jp, String key) {
        String[] names = ((MethodSignature) jp.getSignature()).getParameterNames();
        Object[] args = jp.getArgs();
        StandardEvaluationContext context = new StandardEvaluationContext();
        // Relies on the names and args arrays having the same length and order.
        for (int i = 0; i < names.length; i++) {
            context.setVariable(names[i], args[i]);
        }
        // String.valueOf turns a null result into "null"; for example, #user.name with a user
        // named ann gives ann.
        return String.valueOf(PARSER.parseExpression(key).getValue(context));
    }
}
