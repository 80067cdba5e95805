/*
 * Gson TypeToken that preserves the generic list type needed to deserialize country entries.
 */
package com.cs.bakeryco.Activities

import com.cs.bakeryco.Models.CountryList
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class SignUpCountryListType:TypeToken<ArrayList<CountryList.DataEntity>>()
