package com.solnonia.drivertraq.dvir

/**
 * Maps a form history entry to its equipment name.
 */
internal object DvirHistoryFragmentUpdateEquipmentNameSpinnerEquipmentNamesClosure : (DvirFormHistoryViewModel) -> String {
    /**
     * A stateless singleton, so one instance serves every mapping.
     */
    override fun invoke(it: DvirFormHistoryViewModel): String {
        return it.equipmentName
    }
}
