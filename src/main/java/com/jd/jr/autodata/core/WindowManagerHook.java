/*
 * Finds the root views of all windows in the process by reflection on the framework's hidden
 * window manager, then classifies them by exact class. The singleton constructor runs init once.
 * The state becomes READY only if the manager class, its singleton field, its mViews field and a
 * decor class and a popup class all load; any miss sets FAILED, and getWindowViews then returns
 * null. Class and field names are chosen by SDK level. getSortedWindowViews returns a copy ordered
 * from largest to smallest area.
 */
package com.jd.jr.autodata.core;

import android.os.Build;
import android.view.View;

import com.jd.jr.autodata.core.logger.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class WindowManagerHook {
    private static final int STATE_IDLE = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_READY = 2;
    /**
     * Holds STATE_IDLE only while the constructor is running; init leaves it at STATE_READY or
     * STATE_FAILED.
     */
    private int state;

    private static WindowManagerHook instance = null;

    private static final WindowManagerHook INSTANCE = new WindowManagerHook();

    private WindowManagerHook(){
        state = STATE_IDLE;
        init();
    }

    public static WindowManagerHook getInstance(){
        return INSTANCE;
    }

    private Object windowManager;
    private Field windowManagerField;
    private Field viewsField;

    private Class<?> decorViewClass;
    private Class<?> popupDecorViewClass;

    public void init(){
        Class<?> wmCls = loadWindowManagerClass();
        if(wmCls == null){
            Logger2.warn("load class failure",new Object[0]);
            state = STATE_FAILED;
            return;
        }
        windowManagerField = findWindowManagerField(wmCls);
        if(windowManagerField == null){
            Logger2.warn("load field failure",new Object[0]);
            state = STATE_FAILED;
            return;
        }
        viewsField = findViewsField(wmCls);
        if (viewsField == null){
            Logger2.warn("mViews field found failure!",new Object[0]);
            state = STATE_FAILED;
            return;
        }
        if(!loadViewClasses()){
            Logger2.warn("found type class failure!",new Object[0]);
            state = STATE_FAILED;
            return;
        }
        windowManager = fetchWindowManager();
        state = STATE_READY;
    }

    @SuppressWarnings("all")
    boolean loadViewClasses() {

        ClassNotFoundException e = null;
        try{
            decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
        }catch (ClassNotFoundException ex){
            e = ex;
            try {
                decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
            }catch (ClassNotFoundException exx){
                try {
                    decorViewClass = Class.forName("com.android.internal.policy.DecorView");
                }catch (ClassNotFoundException exxx){
                    Logger2.error(exxx,"class not found");
                    return false;
                }
            }
        }
        try{
            try{
                popupDecorViewClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
            }catch (ClassNotFoundException ex){
                e = ex;
                popupDecorViewClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
            }
            return true;
        }catch (ClassNotFoundException ex){
            e = ex;
        }
        Logger2.error(e,"class not found");
        return false;
    }

    Field findViewsField(Class<?> wmCls) {
        try {
            Field f = wmCls.getDeclaredField("mViews");
            f.setAccessible(true);
            return f;
        } catch (Exception e) {
        }
        return null;
    }

    Class<?> loadWindowManagerClass() {
        // SDK 17 and later keep the window list in WindowManagerGlobal; earlier levels keep it in
        // WindowManagerImpl.
        final String className = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?"android.view.WindowManagerGlobal":"android.view.WindowManagerImpl";
        try {
            Class<?> cls = Class.forName(className);
            return cls;
        } catch (ClassNotFoundException e) {
            Logger2.error(e,"class not found");
        }
        return null;
    }

    Field findWindowManagerField(Class<?> windowManagerGlobalCls) {
        // Field holding the manager singleton: sDefaultWindowManager from SDK 17, sWindowManager
        // from SDK 13 to 16, and mWindowManager below that.
        final String fieldName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "sDefaultWindowManager" :
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? "sWindowManager" : "mWindowManager");
        try {
            Field f = windowManagerGlobalCls.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            Logger2.error(e, "no such field");
        }
        return null;
    }

    public boolean isReady(){
        return state == STATE_READY;
    }

    Object fetchWindowManager() {
        try {
            // Reads the field as static (null receiver).
            return windowManagerField.get(null);
        } catch (IllegalAccessException e) {
            Logger2.error(e, "get windowManagerObject failure!");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    View[] getViewsFromWindowManager(){
        View[] views = null;
        if(windowManager != null && windowManagerField != null){
            try {
                // From KitKat, mViews is an ArrayList and is copied into a new array; before
                // KitKat the field's own array is returned as is.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    ArrayList<View> viewList = (ArrayList<View>) viewsField.get(windowManager);
                    views = new View[viewList.size()];
                    views = viewList.toArray(views);
                }else{
                    views = (View[]) viewsField.get(windowManager);
                }
                return views;
            } catch (Exception e) {
                Logger2.error(e,"getViewsFromWindowManger failure!");
            }
        }
        Logger2.warn("getViewsFromWindowManger failure - null !",new Object[0]);
        return null;
    }

    public View[] getWindowViews(){
        if(state == STATE_READY){
            if(windowManager == null){
                // Retries here because fetchWindowManager may have returned null during init while
                // the state was still set to READY.
                windowManager = fetchWindowManager();
            }
            return getViewsFromWindowManager();
        }else{
            Logger2.warn("getWindowViews failure - NOT READY !",new Object[0]);
            return null;
        }
    }

    public View[] getSortedWindowViews() {
        View[] views = getWindowViews();
        if(views!=null && views.length > 1){
            // Copying first means sorting never reorders the array read from the window manager,
            // which before KitKat is the framework's own field.
            views = Arrays.copyOf(views,views.length);
            Arrays.sort(views,AREA_COMPARATOR);
        }
        return views;
    }

    public static Comparator AREA_COMPARATOR = new ViewAreaComparator();
    public static class ViewAreaComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            return compareByArea((View)o1,(View)o2);
        }

        public int compareByArea(View v1,View v2){
            // Larger areas sort first. For example, comparing an 800x600 view with a 1080x1920
            // view gives 2073600 - 480000 > 0, so the 1080x1920 view comes first.
            return getViewArea(v2) - getViewArea(v1);
        }

        private int getViewArea(View v){
            return v.getWidth() * v.getHeight();
        }
    }

    public static enum WindowType{
        DecorView,Dialog,PopupWindows
    }

    /**
     * Matches exact classes only, so subclasses are not recognized; every root view that is
     * neither the decor class nor the popup class is reported as Dialog.
     */
    public WindowType getWindowType(View v){
        Class<?> cls = v.getClass();
        if(cls == decorViewClass){
            return WindowType.DecorView;
        }else if(cls == popupDecorViewClass){
            return WindowType.PopupWindows;
        }else{
            return WindowType.Dialog;
        }
    }

    public static String getMainWindowName() {
        return "MainWindow";
    }
}
