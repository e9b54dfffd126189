/*
 * Backs an equipment list with one row per asset, showing its name, type, plate and VIN. Edit and
 * delete buttons appear only when the user holds the permission for that asset's type. The four
 * permission flags are read once, at construction, from UserUtils for the given user, so an
 * existing adapter does not see later permission changes. Rows are recycled through a Holder kept
 * in each view's tag. Button clicks go to the listener field, which the owner assigns; while it is
 * null, clicks do nothing.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType.Trailer
import com.solnonia.hos.model.impl.AssetType.Vehicle
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.VtOnClickListener

internal class EquipmentBaseAdapter(
    context: Context,
    userId: Long,
    userUtils: UserUtils,
    private var equipments: List<IAsset>
) : ArrayAdapter<IAsset>(context, R.layout.equipment_list_row, equipments) {

    private val appContext = context
    private val inflater = LayoutInflater.from(context)
    var listener: EquipmentActionListener? = null
    private val userCanEditVehicle = userUtils.hasAnyPermission(userId, UserPermission.PERM_EDIT_VEHICLE)
    private val userCanEditTrailer = userUtils.hasAnyPermission(userId, UserPermission.PERM_EDIT_TRAILER)
    private val userCanDeleteVehicle = userUtils.hasAnyPermission(userId, UserPermission.PERM_DELETE_VEHICLE)
    private val userCanDeleteTrailer = userUtils.hasAnyPermission(userId, UserPermission.PERM_DELETE_TRAILER)

    /**
     * getCount, getItem and getItemId all read this field, so after the swap they follow the new
     * list.
     */
    fun replaceDataSet(equipments: List<IAsset>) {
        this.equipments = equipments
        notifyDataSetChanged()
    }

    override fun getCount() = equipments.size

    override fun getItem(position: Int) = equipments[position]

    /**
     * Each row id is the asset's own id.
     */
    override fun getItemId(position: Int) = equipments[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val equipment = getItem(position)
        val view = convertView ?: inflater.inflate(R.layout.equipment_list_row, parent, false)
        // A recycled row already carries its Holder in its tag; a freshly inflated row gets a new
        // Holder, so the findViewById lookups run once per inflated view.
        val holder = (view.tag ?: Holder(view)) as Holder

        view.tag = holder
        holder.equipmentNameTv.text = equipment.name
        holder.licensePlateTv.text = equipment.licensePlate
        // Only a single leading dash is stripped for display; for example, "-1ABC" shows as
        // "1ABC", and a VIN without a dash is shown as is.
        holder.vinTv.text = if (equipment.vin.startsWith("-")) {
            equipment.vin.substring(1)
        } else {
            equipment.vin
        }

        // Any asset type other than Trailer gets the vehicle label.
        holder.equipmentTypeTv.text = appContext.getString(
            if (equipment.assetType == Trailer) R.string.dd_trailer else R.string.dd_vehicle_hint
        )

        // The listener is reassigned on every bind, so a recycled row's button acts on its current
        // asset. An asset that is neither Trailer nor Vehicle never gets the edit button.
        if ((equipment.assetType == Trailer && userCanEditTrailer) || (equipment.assetType == Vehicle && userCanEditVehicle)) {
            holder.editBtn.visibility = View.VISIBLE
            holder.editBtn.setOnClickListener(object : VtOnClickListener {
                override fun onVtButtonClick(v: View) {
                    listener?.onClickEditEquipment(equipment)
                }
            })
        } else {
            // INVISIBLE keeps the button's space, so the row layout is the same whether or not the
            // user may edit.
            holder.editBtn.visibility = View.INVISIBLE
        }

        // Delete follows the same rule as edit, but uses the delete permissions.
        if ((equipment.assetType == Trailer && userCanDeleteTrailer) || (equipment.assetType == Vehicle && userCanDeleteVehicle)) {
            holder.deleteButton.visibility = View.VISIBLE
            holder.deleteButton.setOnClickListener(object : VtOnClickListener {
                override fun onVtButtonClick(v: View) {
                    listener?.onClickDeleteEquipment(equipment)
                }
            })
        } else {
            holder.deleteButton.visibility = View.INVISIBLE
        }

        // Backgrounds alternate by position: indexes 0 and 2 get the even drawable, and 1 and 3
        // get the odd one.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.list_view_even_row)
        } else {
            view.setBackgroundResource(R.drawable.list_view_odd_row)
        }

        return view
    }

    private inner class Holder(row: View) {
        val equipmentNameTv: TextView = row.findViewById(R.id.equipmentNameTv)
        val equipmentTypeTv: TextView = row.findViewById(R.id.equipmentTypeTv)
        val licensePlateTv: TextView = row.findViewById(R.id.licensePlateTv)
        val vinTv: TextView = row.findViewById(R.id.vinTv)
        val editBtn: Button = row.findViewById(R.id.editEquipmentBtn)
        val deleteButton: Button = row.findViewById(R.id.deleteEquipmentBtn)
    }

    /**
     * The owner implements this and assigns it to listener to receive the asset whose row button
     * was clicked.
     */
    internal interface EquipmentActionListener {
        fun onClickEditEquipment(equipment: IAsset)
        fun onClickDeleteEquipment(equipment: IAsset)
    }
}
