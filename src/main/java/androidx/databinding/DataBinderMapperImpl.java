package androidx.databinding;

/** Root mapper that DataBindingUtil creates by name (the data binding compiler would generate it). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new space.ralraro.android.DataBinderMapperImpl());
    }
}
