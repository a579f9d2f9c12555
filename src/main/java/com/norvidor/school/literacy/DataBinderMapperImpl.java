package com.norvidor.school.literacy;

import android.util.SparseIntArray;

import androidx.databinding.c;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends c {
  static {
    SparseIntArray sparseIntArray = new SparseIntArray(0);
  }

  // Collects the mappers of the libraries this module depends on.
  @Override
  public List<c> a() {
    // Capacity 2 matches the two dependency mappers. The base adapters mapper is listed first.
    ArrayList<c> arrayList = new ArrayList<c>(2);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    arrayList.add(new com.chad.library.DataBinderMapperImpl());
    return arrayList;
  }
}
