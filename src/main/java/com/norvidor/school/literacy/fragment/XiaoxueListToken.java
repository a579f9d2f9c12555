/*
 * Gives Gson the full generic type ArrayList<XiaoxueModel>, which a plain class literal cannot
 * express.
 */
package com.norvidor.school.literacy.fragment;

import com.google.gson.reflect.TypeToken;
import com.norvidor.school.literacy.entity.XiaoxueModel;

import java.util.ArrayList;

public final class XiaoxueListToken extends TypeToken<ArrayList<XiaoxueModel>> {
    XiaoxueListToken() {}
}
