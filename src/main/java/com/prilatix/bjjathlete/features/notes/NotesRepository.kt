/*
 * Wraps the backend's athlete notes endpoints and turns their envelope DTOs into domain
 * AthleteNote values. Each method gets a client from backend(), sends one request to
 * /athlete/notes or /athlete/notes/{id}, and maps the success value with mapSuccess.
 */
package com.prilatix.bjjathlete.features.notes

import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.mapSuccess
import com.prilatix.bjjathlete.data.dto.AthleteNoteDto
import com.prilatix.bjjathlete.data.dto.AthleteNoteRequestDto
import com.prilatix.bjjathlete.data.dto.DataEnvelope
import com.prilatix.bjjathlete.data.dto.DeleteAck
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope
import com.prilatix.bjjathlete.data.mapper.toDomain
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.networking.BackendApiClient
import com.prilatix.bjjathlete.networking.NetworkContainer

open class NotesRepository {
    /**
     * Subclasses can override this to supply a different client; by default it reads
     * NetworkContainer.backend on each call.
     */
    protected open fun backend(): BackendApiClient = NetworkContainer.backend

    /**
     * Asks for up to 200 notes via the limit query and maps only the data of that single page; no
     * further pages are requested.
     */
    open suspend fun list(): AppResult<List<AthleteNote>> =
        backend().get<PaginatedEnvelope<AthleteNoteDto>>("/athlete/notes", mapOf("limit" to "200"))
            .mapSuccess { it.data.map { d -> d.toDomain() } }

    open suspend fun create(request: AthleteNoteRequestDto): AppResult<AthleteNote> =
        backend().post<DataEnvelope<AthleteNoteDto>>("/athlete/notes", request)
            .mapSuccess { it.data.toDomain() }

    open suspend fun update(id: String, request: AthleteNoteRequestDto): AppResult<AthleteNote> =
        backend().put<DataEnvelope<AthleteNoteDto>>("/athlete/notes/$id", request)
            .mapSuccess { it.data.toDomain() }

    /**
     * The DeleteAck body is discarded, so success carries only Unit.
     */
    open suspend fun delete(id: String): AppResult<Unit> =
        backend().delete<DeleteAck>("/athlete/notes/$id").mapSuccess { }
}
