// Stand-in for the Algolia v3 client's model: one record found, serialised as a flat JSON object (objectID plus its attributes).
package com.algolia.client.model.search

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable(with = HitSerializer::class)
data class Hit(
    val objectID: String,
    val additionalProperties: Map<String, JsonElement> = emptyMap(),
)

object HitSerializer : KSerializer<Hit> {
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Hit) {
        val json = encoder as? JsonEncoder ?: error("Hit can be written as JSON only")
        json.encodeJsonElement(JsonObject(value.additionalProperties + ("objectID" to JsonPrimitive(value.objectID))))
    }

    override fun deserialize(decoder: Decoder): Hit {
        val json = decoder as? JsonDecoder ?: error("Hit can be read from JSON only")
        val obj = json.decodeJsonElement().jsonObject
        // Every key but objectID goes into additionalProperties, so _highlightResult and
        // _rankingInfo stay raw JSON. The Algolia client parses those into their own fields.
        return Hit(obj["objectID"]?.jsonPrimitive?.content ?: "", obj - "objectID")
    }
}
