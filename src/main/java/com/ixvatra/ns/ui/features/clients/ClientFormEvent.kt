/*
 * Defines the closed set of events a client form can send: one data class per edited field,
 * carrying that field's new value, plus two data-free objects for actions. Because the class is
 * sealed, a `when` over these events can cover every case without an else branch.
 */
package com.ixvatra.ns.ui.features.clients

sealed class ClientFormEvent {

    data class NombreChanged(val value: String) : ClientFormEvent()

    data class DomicilioChanged(val value: String) : ClientFormEvent()

    data class ColoniaChanged(val value: String) : ClientFormEvent()

    data class CpChanged(val value: String) : ClientFormEvent()

    data class MunicipioChanged(val value: String) : ClientFormEvent()

    data class EstadoChanged(val value: String) : ClientFormEvent()

    data class LocalidadChanged(val value: String) : ClientFormEvent()

    /**
     * These three carry an Int instead of text.
     */
    data class TipoEmpresaChanged(val value: Int) : ClientFormEvent()

    data class ListaChanged(val value: Int) : ClientFormEvent()

    data class ComodatoChanged(val value: Int) : ClientFormEvent()

    data class ConditionChanged(val value: String) : ClientFormEvent()

    data class SituationChanged(val value: String) : ClientFormEvent()

    data class ComentariosChanged(val value: String) : ClientFormEvent()

    data class QrChanged(val value: String) : ClientFormEvent()

    /**
     * Carries a position rather than a value, and no range check is made here.
     */
    data class DayToggled(val index: Int) : ClientFormEvent()

    /**
     * Declared as singleton objects because they carry no data.
     */
    object UpdateLocation : ClientFormEvent()

    object SaveClient : ClientFormEvent()

}
