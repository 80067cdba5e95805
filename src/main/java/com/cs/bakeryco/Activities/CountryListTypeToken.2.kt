package com.cs.bakeryco.Activities

import com.cs.bakeryco.Models.CountryList
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * This subclass keeps the full generic type ArrayList<CountryList.DataEntity> so that Gson can
 * parse the list despite type erasure.
 */
internal class CountryListTypeToken : TypeToken<ArrayList<CountryList.DataEntity>>() {

}
