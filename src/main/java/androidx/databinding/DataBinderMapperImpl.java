/*
 * The app's data-binding mapper, which DataBindingUtil creates by this name: the merge of the
 * modules' mappers, each asked in turn for a layout. A module whose data-binding layouts are
 * inflated through DataBindingUtil adds its mapper here.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.calberio.menu.DataBinderMapperImpl());
    addMapper(new com.calberio.authentication.DataBinderMapperImpl());
    addMapper(new com.is.android.DataBinderMapperImpl());
    addMapper(new com.calberio.route.DataBinderMapperImpl());
    addMapper(new com.calberio.android.eticketing.DataBinderMapperImpl());
  }
}
