/*
 * Carries the full generic list type so Gson can deserialize country entries.
 */
package com.cs.bakeryco.Activities

import com.cs.bakeryco.Models.CountryList
import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the type argument readable at runtime despite erasure.
 */
class CountryListTypeToken : TypeToken<ArrayList<CountryList.DataEntity>>()
