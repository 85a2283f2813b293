/*
 * Turns a stream of boolean flags into a stream of concept lists, choosing listed concepts when
 * the flag is true and all concepts otherwise.
 */
package com.ixvatra.ns.ui.features.sales

import com.ixvatra.ns.data.local.entity.ConceptoEntity
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
internal fun SalesViewModel.conceptsFor(
    source: Flow<Boolean>
): Flow<List<ConceptoEntity>> =
    source.transformLatest { vender ->
        if (vender) emitAll(conceptRepository.getAllConceptsListed())
        else emitAll(conceptRepository.getAllConcepts())
    }
