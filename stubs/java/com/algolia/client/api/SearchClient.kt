// Stand-in for the Algolia v3 search client: runs each hits query against the shop backend stand-in's item search over HTTP.
package com.algolia.client.api

import com.algolia.client.model.search.Hit
import com.algolia.client.model.search.SearchForHits
import com.algolia.client.model.search.SearchMethodParams
import com.algolia.client.model.search.SearchResponse
import com.algolia.client.model.search.SearchResponses
import com.algolia.client.model.search.SearchResult
import com.cs.bakeryco.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class SearchClient(
    private val appId: String,
    private val apiKey: String,
) {
    /** One result per request, in order; a failed request throws. */
    suspend fun search(searchMethodParams: SearchMethodParams): SearchResponses = withContext(Dispatchers.IO) {
        // Each query becomes its own GET to the shop backend's api/search. The Algolia client
        // instead sends all queries to Algolia's servers in one multi-query request.
        SearchResponses(searchMethodParams.requests.map { request ->
            when (request) {
                is SearchForHits -> searchForHits(request)
            }
        })
    }

    private fun searchForHits(request: SearchForHits): SearchResult {
        val query = request.query ?: ""
        val url = StringBuilder(BuildConfig.BACKEND_URL).append("api/search?index=").append(encode(request.indexName))
            .append("&query=").append(encode(query))
        request.hitsPerPage?.let { url.append("&hitsPerPage=").append(it) }
        val connection = URL(url.toString()).openConnection() as HttpURLConnection
        try {
            connection.setRequestProperty("X-Algolia-Application-Id", appId)
            connection.setRequestProperty("X-Algolia-API-Key", apiKey)
            connection.setRequestProperty("Accept", "application/json")
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                throw IOException("search failed: HTTP $code")
            }
            val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val hits = Json.parseToJsonElement(body).jsonObject["hits"]?.jsonArray.orEmpty()
                .map { Json.decodeFromJsonElement(Hit.serializer(), it) }
            // Only the hits are kept. Algolia's own response also carries counts and paging, which
            // this stub drops.
            return SearchResponse(hits = hits)
        } finally {
            connection.disconnect()
        }
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
}
