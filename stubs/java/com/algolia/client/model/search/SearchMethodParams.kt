// Stand-in for the Algolia v3 client's model: the queries of one search call, and the hits query.
package com.algolia.client.model.search

/**
 * Algolia also offers SearchForFacets here.
 */
sealed interface SearchQuery

data class SearchForHits(
    val indexName: String,
    val query: String? = null,
    val hitsPerPage: Int? = null,
) : SearchQuery

data class SearchMethodParams(
    val requests: List<SearchQuery>,
)
