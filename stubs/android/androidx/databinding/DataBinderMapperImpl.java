// Stand-in for the app's generated androidx.databinding mapper: joins the mappers of the modules with binding layouts.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.selroza.generalKeyboard.DataBinderMapperImpl());
        addMapper(new com.branorio.safekeyboard.DataBinderMapperImpl());
    }
}
