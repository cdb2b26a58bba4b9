/*
 * Turns a layout id, or a root tag, into that layout's binding for the keyboard's eight layouts.
 * The static block fills two maps: layout id to a small internal id, and root tag to layout id.
 * getDataBinder goes from layout id to internal id, checks the view's tag, then builds the
 * matching binding; getLayoutId runs the tag map the other way. Layouts from other modules go to
 * the dependency mappers listed in collectDependencies.
 */
package com.selroza.generalKeyboard;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.databinding.SecurityBaseNumberPointCanFinishBindingImpl;
import com.selroza.generalKeyboard.databinding.SecurityBaseNumberPointNoFinishBindingImpl;
import com.selroza.generalKeyboard.databinding.SecurityBaseNumberPureNoFinishBindingImpl;
import com.selroza.generalKeyboard.databinding.SecurityBaseNumberXCanFinishBindingImpl;
import com.selroza.generalKeyboard.databinding.SecurityBaseNumberXNoFinishBindingImpl;
import com.selroza.generalKeyboard.databinding.SecuritySixSqaureInputLayoutBindingImpl;
import com.selroza.generalKeyboard.databinding.SecuritySixUnderlineInputLayoutBindingImpl;
import com.selroza.generalKeyboard.databinding.SecurityTotalSymbolKeyboardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The keyboard module's map from its binding layouts (by id and by root tag) to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal ids start at 1, because SparseIntArray.get returns 0 for a missing key and 0 must
     * mean "not one of ours".
     */
    private static final int LAYOUT_POINT_CAN_FINISH = 1;
    private static final int LAYOUT_PURE_NO_FINISH = 2;
    private static final int LAYOUT_X_CAN_FINISH = 3;
    private static final int LAYOUT_SIX_SQAURE_INPUT = 4;
    private static final int LAYOUT_SIX_UNDERLINE_INPUT = 5;
    private static final int LAYOUT_POINT_NO_FINISH = 6;
    private static final int LAYOUT_X_NO_FINISH = 7;
    private static final int LAYOUT_TOTAL_SYMBOL = 8;

    /**
     * Both maps are sized for the eight layouts and filled once, in the static block, before any
     * lookup.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>(8);

    static {
        // Each line registers a layout under its id, its root tag and its internal id; a new
        // layout needs a line here, a constant above and a case in the switch below.
        add(R.layout.security_base_number_point_can_finish, "layout/security_base_number_point_can_finish_0", LAYOUT_POINT_CAN_FINISH);
        add(R.layout.security_base_number_pure_no_finish, "layout/security_base_number_pure_no_finish_0", LAYOUT_PURE_NO_FINISH);
        add(R.layout.security_base_number_x_can_finish, "layout/security_base_number_x_can_finish_0", LAYOUT_X_CAN_FINISH);
        add(R.layout.security_six_sqaure_input_layout, "layout/security_six_sqaure_input_layout_0", LAYOUT_SIX_SQAURE_INPUT);
        add(R.layout.security_six_underline_input_layout, "layout/security_six_underline_input_layout_0", LAYOUT_SIX_UNDERLINE_INPUT);
        add(R.layout.security_base_number_point_no_finish, "layout/security_base_number_point_no_finish_0", LAYOUT_POINT_NO_FINISH);
        add(R.layout.security_base_number_x_no_finish, "layout/security_base_number_x_no_finish_0", LAYOUT_X_NO_FINISH);
        add(R.layout.security_total_symbol_keyboard, "layout/security_total_symbol_keyboard_0", LAYOUT_TOTAL_SYMBOL);
    }

    private static void add(int layoutId, String tag, int internalId) {
        INTERNAL_LAYOUT_ID_LOOKUP.put(layoutId, internalId);
        LAYOUT_IDS.put(tag, layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A layout id not registered here gives null, so the caller can try another mapper.
        if (localizedLayoutId <= 0) {
            return null;
        }
        // A registered layout whose view has no tag at all is an error, not a miss.
        final Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The tag must equal the one registered for that very layout. For example the six-square
        // layout's id maps to 4, so a view tagged "layout/security_six_sqaure_input_layout_0" gets
        // its binding, but one tagged "layout/security_total_symbol_keyboard_0" breaks out of case
        // 4 and reaches the exception below.
        switch (localizedLayoutId) {
            case LAYOUT_POINT_CAN_FINISH:
                if ("layout/security_base_number_point_can_finish_0".equals(tag)) {
                    return new SecurityBaseNumberPointCanFinishBindingImpl(component, view);
                }
                break;
            case LAYOUT_PURE_NO_FINISH:
                if ("layout/security_base_number_pure_no_finish_0".equals(tag)) {
                    return new SecurityBaseNumberPureNoFinishBindingImpl(component, view);
                }
                break;
            case LAYOUT_X_CAN_FINISH:
                if ("layout/security_base_number_x_can_finish_0".equals(tag)) {
                    return new SecurityBaseNumberXCanFinishBindingImpl(component, view);
                }
                break;
            case LAYOUT_SIX_SQAURE_INPUT:
                if ("layout/security_six_sqaure_input_layout_0".equals(tag)) {
                    return new SecuritySixSqaureInputLayoutBindingImpl(component, view);
                }
                break;
            case LAYOUT_SIX_UNDERLINE_INPUT:
                if ("layout/security_six_underline_input_layout_0".equals(tag)) {
                    return new SecuritySixUnderlineInputLayoutBindingImpl(component, view);
                }
                break;
            case LAYOUT_POINT_NO_FINISH:
                if ("layout/security_base_number_point_no_finish_0".equals(tag)) {
                    return new SecurityBaseNumberPointNoFinishBindingImpl(component, view);
                }
                break;
            case LAYOUT_X_NO_FINISH:
                if ("layout/security_base_number_x_no_finish_0".equals(tag)) {
                    return new SecurityBaseNumberXNoFinishBindingImpl(component, view);
                }
                break;
            case LAYOUT_TOTAL_SYMBOL:
                if ("layout/security_total_symbol_keyboard_0".equals(tag)) {
                    return new SecurityTotalSymbolKeyboardBindingImpl(component, view);
                }
                break;
            default:
                return null;
        }
        // Reached only after a case fails its tag check.
        throw new IllegalArgumentException("The tag for the layout is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first view is used; a null or empty array gives null instead of an error.
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, which means no layout found.
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 maps to the name "_all"; this mapper has no other names, so any other id gives
        // null.
        return id == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        // The base-adapters mapper is listed so lookups for layouts outside this module can still
        // be answered.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
