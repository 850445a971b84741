package androidx.databinding;

/**
 * The mapper that a data-binding build generates and DataBindingUtil loads: it joins the app's
 * mapper, which in turn lists the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new at.melvotec.schacherl.DataBinderMapperImpl());
  }
}
