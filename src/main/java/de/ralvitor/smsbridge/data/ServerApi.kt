package de.ralvitor.smsbridge.data

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call takes the auth headers explicitly; none are added here.
 */
interface ServerApi {
    /**
     * Retrofit omits a nullable query parameter entirely when its value is null.
     */
    @GET("sms/outgoing/pending")
    suspend fun fetchPendingOutgoing(
        @HeaderMap headers: Map<String, String>,
        @Query("deviceId") deviceId: String,
        @Query("batteryLevel") batteryLevel: Int?,
        @Query("callState") callState: String?,
        @Query("callStateAt") callStateAt: Long?,
        @Query("networkType") networkType: String?,
        @Query("networkName") networkName: String?,
        @Query("signalStrength") signalStrength: Int?
    ): List<OutgoingSmsCommand>

    /**
     * Retrofit URL-encodes commandId into the path segment.
     */
    @POST("sms/outgoing/{id}/status")
    suspend fun postOutgoingStatus(
        @HeaderMap headers: Map<String, String>,
        @Path("id") commandId: String,
        @Body payload: OutgoingStatusPayload
    )

    @POST("sms/incoming")
    suspend fun postIncomingSms(
        @HeaderMap headers: Map<String, String>,
        @Body payload: IncomingSmsPayload
    )

    @POST("sms/events")
    suspend fun postSmsEvent(
        @HeaderMap headers: Map<String, String>,
        @Body payload: SmsEventPayload
    )

    @POST("calls")
    suspend fun postCallEvent(
        @HeaderMap headers: Map<String, String>,
        @Body payload: CallEventPayload
    )

    @POST("contacts")
    suspend fun createContact(
        @HeaderMap headers: Map<String, String>,
        @Body payload: ContactCreatePayload
    ): ContactItem

    @GET("contacts")
    suspend fun listContacts(
        @HeaderMap headers: Map<String, String>,
        @Query("deviceId") deviceId: String
    ): List<ContactItem>

    @PATCH("contacts/{id}")
    suspend fun updateContact(
        @HeaderMap headers: Map<String, String>,
        @Path("id") contactId: String,
        @Body payload: ContactUpdatePayload
    ): ContactItem

    /**
     * Unlike the other contact calls, delete sends deviceId as a query parameter and returns a
     * plain map.
     */
    @DELETE("contacts/{id}")
    suspend fun deleteContact(
        @HeaderMap headers: Map<String, String>,
        @Path("id") contactId: String,
        @Query("deviceId") deviceId: String
    ): Map<String, Boolean>

    @POST("device/state")
    suspend fun postDeviceState(
        @HeaderMap headers: Map<String, String>,
        @Body payload: DeviceStatePayload
    )
}
