// Stands in for the data-binding mapper that a normal build generates for this library; the library has no binding layouts, so it maps nothing.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
