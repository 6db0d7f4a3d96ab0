package de.ralvitor.smsbridge.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Die JSON-Felder sind in snake_case (price_chf, mileage_km, body_id).
@Serializable
data class VehicleLookupItem(
    val id: Long,
    val brand: String? = null,
    val model: String? = null,
    @SerialName("price_chf") val priceChf: Int? = null,
    @SerialName("mileage_km") val mileageKm: Int? = null,
    @SerialName("body_id") val bodyId: Int? = null,
    @SerialName("user_status") val userStatus: String? = null,
    @SerialName("is_archived") val isArchived: Boolean? = null,
    @SerialName("is_online") val isOnline: Boolean? = null,
    @SerialName("listing_url") val listingUrl: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    val image: String? = null,
    val images: List<VehicleImageEntry> = emptyList(),
    val seller: VehicleSeller? = null,
    val phones: List<VehiclePhoneEntry> = emptyList(),
    @SerialName("contact_for_android") val contactForAndroid: VehicleContactForAndroid? = null,
)
