package com.branorio.json;

import android.text.TextUtils;

import com.branorio.v2.lib.annotation.JPName;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * JSON of the SDKs (gson underneath). Field names come from {@link JPName} when a field has one
 * (the default name strategy), else the field's own name. The "Safety" forms never throw: a
 * failure gives null.
 */
public class JsonAdapter {

    /**
     * Names a field in JSON: its {@link JPName} value if it has one, else its Java name.
     */
    public static final FieldNamingStrategy NAME_STRATEGY = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JPName name = f.getAnnotation(JPName.class);
            if (name != null && !TextUtils.isEmpty(name.value())) {
                return name.value();
            }
            return FieldNamingPolicy.IDENTITY.translateName(f);
        }
    };

    private static volatile Gson gson;

    protected JsonAdapter() {
    }

    public static void init() {
        getGson();
    }

    public static FieldNamingStrategy getDefaultNameStrategy() {
        return NAME_STRATEGY;
    }

    static Gson getGson() {
        Gson g = gson;
        if (g == null) {
            synchronized (JsonAdapter.class) {
                if (gson == null) {
                    gson = new GsonBuilder().setFieldNamingStrategy(NAME_STRATEGY).disableHtmlEscaping().create();
                }
                g = gson;
            }
        }
        return g;
    }

    /**
     * Parses json as the given type; an empty string gives null, a malformed one throws.
     */
    @SuppressWarnings("unchecked")
    public static <T> T object(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        return (T) getGson().fromJson(json, type);
    }

    public static <T> T object(String json, Class<T> cls) {
        return object(json, (Type) cls);
    }

    public static <T> T objectSafety(String json, Class<T> cls) {
        return objectSafety(json, (Type) cls);
    }

    public static <T> T objectSafety(String json, Type type) {
        try {
            return object(json, type);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The whole object as JSON (null gives null).
     */
    public static String string(Object obj) {
        if (obj == null) {
            return null;
        }
        return getGson().toJson(obj);
    }

    public static String stringSafety(Object obj) {
        try {
            return string(obj);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Only the fields carrying one of these annotations (e.g. the fields to encrypt).
     */
    @SafeVarargs
    public static String string(Object obj, Class<? extends Annotation>... include) {
        return string(obj, NAME_STRATEGY, include, (Class<? extends Annotation>[]) null);
    }

    /**
     * JSON with the given name strategy; when include is given only fields carrying one of those
     * annotations are written; fields carrying one of the exclude annotations are left out.
     */
    @SafeVarargs
    public static String string(Object obj, FieldNamingStrategy strategy,
                                final Class<? extends Annotation>[] include,
                                final Class<? extends Annotation>... exclude) {
        if (obj == null) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping()
                .setFieldNamingStrategy(strategy != null ? strategy : NAME_STRATEGY);
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (exclude != null) {
                    for (Class<? extends Annotation> a : exclude) {
                        if (a != null && f.getAnnotation(a) != null) {
                            return true;
                        }
                    }
                }
                if (include != null && include.length > 0) {
                    for (Class<? extends Annotation> a : include) {
                        if (a != null && f.getAnnotation(a) != null) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        return builder.create().toJson(obj);
    }
}
