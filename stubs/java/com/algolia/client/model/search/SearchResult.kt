// Stand-in for the Algolia v3 client's model: the answers of a search call.
package com.algolia.client.model.search

sealed interface SearchResult

data class SearchResponse(
    val hits: List<Hit>,
) : SearchResult

data class FacetHits(
    val value: String,
    val count: Int,
)

data class SearchForFacetValuesResponse(
    val facetHits: List<FacetHits>,
) : SearchResult

data class SearchResponses(
    val results: List<SearchResult>,
)
