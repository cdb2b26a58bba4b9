package evnovo;

import android.os.Build;

import com.branorio.sdk.cache.ObjectPool;
import com.branorio.sdk.cache.Poolable;

import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ReflectUtils {
    public static <T> T defaultValue(Class<T> cls) {
        if(Boolean.class == cls || boolean.class == cls) {
            return (T) Boolean.FALSE;
        }else if(Character.class == cls || char.class == cls) {
            return (T) Character.valueOf('\u0000');
        }else if(Byte.class == cls || byte.class == cls) {
            return (T) Byte.valueOf((byte)0);
        }else if(Integer.class == cls || int.class == cls) {
            return (T) Integer.valueOf(0);
        }else if(Short.class == cls || short.class == cls) {
            return (T) Short.valueOf((short)0);
        }else if(Long.class == cls || long.class == cls) {
            return (T) Long.valueOf(0);
        }else if(Float.class == cls || float.class == cls) {
            return (T) Float.valueOf(0);
        }else if(Double.class == cls || double.class == cls) {
            return (T) Double.valueOf(0);
        }else {
            return null;
        }
    }

    public static <T> T defaultResultValue(Callable<T> call){
        Type returnType = resolveTypeArguments(call, Callable.class)[0];
        if(!(returnType instanceof Class<?>)){
            return null;
        }
        return defaultValue((Class<T>) returnType);
    }

    public static Type createParameterizedType(final Class<?> rawType, Object target, final Class<?> targetClass){
        final Type[] typeArguments = resolveTypeArguments(target, targetClass);
        return new ParameterizedType() {

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public String getTypeName() {
                // getTypeName is only available from API 28
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return rawType.getTypeName();
                } else {
                    return "";
                }
            }
        };
    }

    public static Type createParameterizedTypeFrom(final ParameterizedType parameterizedType, Object target, final Class<?> targetClass){
        final Type[] typeArguments = resolveTypeArguments(target, targetClass);
        return new ParameterizedType() {
            @Override
            public Type getOwnerType() {
                return parameterizedType.getOwnerType();
            }

            @Override
            public Type getRawType() {
                return parameterizedType.getRawType();
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public String getTypeName() {
                // getTypeName is only available from API 28
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return parameterizedType.getTypeName();
                } else {
                    return "";
                }
            }
        };
    }

    public static final ObjectPool<TypeArgumentResolver> pool = ObjectPool.create(new ObjectPool.ObjectFactory() {

        public TypeArgumentResolver createResolver(){
            return new TypeArgumentResolver();
        }

        @Override
        public Object newObject() {
            return createResolver();
        }
    });

    public static <T> Type[] resolveTypeArguments(Object target, Class<T> genericInterfaceType){
        TypeArgumentResolver resolver = pool.obtain();
        Type[] retArray;
        try {
            resolver.setTarget(target, genericInterfaceType);
            retArray = resolver.getTypeArguments();
        } finally {
            pool.offer(resolver);
        }
        return retArray;
    }

    public static class TypeArgumentResolver implements Poolable{

        public Map<Type, Type> resolvedTypes = new HashMap<>();
        public Object target;
        public Class targetClass;

        public TypeArgumentResolver(){};

        private Type findResolvedType(TypeVariable<?> target){
            Type result = target;
            // 遍历所有已解析映射关系，找到最接近target的键
            for (Map.Entry<Type, Type> entry : resolvedTypes.entrySet()) {
                if (target.equals(entry.getValue())) {
                    result = entry.getKey();
                    break;
                }
            }
            return result;
        }

        /**
         * 递归解析直到Object的继承树，接口优先于SuperClass
         * @param rawType 目标解析的Class
         * @param type rawType的当前泛型类型
         */
        private void resolveHierarchy(Class<?> rawType, Type type){
            if(rawType == Object.class || isUnrelated(rawType)) return;

            Class<?>[] interfaces = rawType.getInterfaces();
            if (hasAssignableInterface(interfaces)) {
                // 在解析超类之前解析接口，如果已实现适合超类遍历的接口，则在此处停止遍历。
                resolveInterfaces(interfaces, rawType.getGenericInterfaces());
            } else {
                Class<?> superclass = rawType.getSuperclass();
                Type genericSuperclass = rawType.getGenericSuperclass();
                resolveHierarchy(superclass, genericSuperclass);
            }

            if(type instanceof ParameterizedType){
                ParameterizedType parameterizedType = (ParameterizedType) type;
                // 解析泛型参数类型映射
                mapTypeArguments((GenericDeclaration) rawType, parameterizedType);
            }
        }

        private void resolveInterfaces(Class[] interfaceClasses, Type[] types){
            int length = interfaceClasses.length;
            for (int i = 0; i < length; i++) {
                resolveInterfaceType(interfaceClasses[i], types[i]);
            }
        }

        private void resolveInterfaceType(Class interfaceClass, Type type){
            if(isUnrelated(interfaceClass)) return;
            // recursively resolve interface of interface
            // 递归解析接口的接口
            resolveInterfaces(interfaceClass.getInterfaces(), interfaceClass.getGenericInterfaces());
            if(type instanceof ParameterizedType){
                ParameterizedType pt = (ParameterizedType) type;
                mapTypeArguments((GenericDeclaration) interfaceClass, pt);
            }
        }

        /**
         * 映射一个接口的泛型声明类型:实际类型
         */
        private void mapTypeArguments(GenericDeclaration typeDeclare, ParameterizedType parameterizedType) {
            // 解析泛型参数类型映射
            TypeVariable<?>[] typeParameters = typeDeclare.getTypeParameters();
            Type[] typeArguments = parameterizedType.getActualTypeArguments();
            for (int j = 0; j < typeParameters.length; j++) {
                // 如果当前映射的Key已经存在了映射，那么取最接近的一个目标
                TypeVariable<?> key = typeParameters[j];
                Type value = typeArguments[j];
                // 更新映射
                Type resolvedKey = findResolvedType(key);
                resolvedTypes.put(resolvedKey, value);
            }
        }

        public void setTarget(Object target, Class targetClass) {
            this.target = target;
            this.targetClass = targetClass;
        }

        public Type[] getTypeArguments(){
            TypeVariable[] typeVariables = targetClass.getTypeParameters();
            int length = typeVariables.length;
            Type[] result = new Type[length];

            // 清除旧缓存
            resolvedTypes.clear();
            resolveHierarchy(target.getClass(), null);

            for (int i = 0; i < length; i++) {
                result[i] = resolvedTypes.get(typeVariables[i]);
            }
            return result;
        }

        private boolean isUnrelated(Class cls){
            return cls == null || !targetClass.isAssignableFrom(cls);
        }

        private boolean hasAssignableInterface(Class<?>[] interfaces){
            for (Class<?> iface : interfaces) {
                if (targetClass.isAssignableFrom(iface)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void release() {
            target = null;
            targetClass = null;
            resolvedTypes.clear();
        }
    }
}
