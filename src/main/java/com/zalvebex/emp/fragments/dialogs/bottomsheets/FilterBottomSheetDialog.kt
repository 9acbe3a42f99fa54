/*
 * Shows the product-list filter as a bottom sheet and turns the user's ticks into a query string
 * for the product-list presenter. Two model streams are observed: one for genders, colours and
 * types, and one for sizes. Each is copied into this sheet's own lists before reaching the
 * adapters. Adapter taps come back through the delegate methods, which flip isSelected on those
 * same copied objects. applyFilter reads the lists at the moment of the tap. The adapters are
 * built in onViewCreated before either observer is registered, because the observers write into
 * them.
 */
package com.zalvebex.emp.fragments.dialogs.bottomsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.FilterCategoryAdapter
import com.zalvebex.emp.adapters.FilterColorAdapter
import com.zalvebex.emp.adapters.FilterSizeAdapter
import com.zalvebex.emp.adapters.ListTypesAdapter
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.GenderFilterOV
import com.zalvebex.shared_logic.data.vos.ProductVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.data.vos.TypesVO
import com.zalvebex.shared_logic.delegates.FilterCategoryItemActionDelegate
import com.zalvebex.shared_logic.delegates.FilterColorItemDelegate
import com.zalvebex.shared_logic.delegates.FilterSizeItemDelegate
import com.zalvebex.shared_logic.delegates.ListTypesDelegate
import com.zalvebex.shared_logic.delegates.SubItemDelegate
import com.zalvebex.shared_logic.mvp.presenters.ProductListPresenterImpl

/**
 * The filter of a product list: categories, colours and sizes to tick, from the lists fetched at
 * start, and the types. Apply hands the list's presenter the filter query (with nothing ticked, no
 * filter); tapping a type applies it at once.
 */
class FilterBottomSheetDialog : BottomSheetDialogFragment(), FilterCategoryItemActionDelegate,
    FilterColorItemDelegate, FilterSizeItemDelegate, ListTypesDelegate, SubItemDelegate {

    companion object {
        private const val ARG_CATEGORY_ID = "categoryId"
        private const val ARG_SUB_CATEGORY_ID = "subCategoryId"

        /**
         * Both ids go into the fragment arguments, which the system keeps when it recreates the
         * fragment.
         */
        fun getInstance(categoryId: Int, subCategoryId: Int) = FilterBottomSheetDialog().apply {
            arguments = bundleOf(ARG_CATEGORY_ID to categoryId, ARG_SUB_CATEGORY_ID to subCategoryId)
        }
    }

    /**
     * These are assigned only in onViewCreated, and reading one earlier throws. The delegate
     * callbacks reach them only after the adapters exist.
     */
    private lateinit var genderAdapter: FilterCategoryAdapter
    private lateinit var colorAdapter: FilterColorAdapter
    private lateinit var sizeAdapter: FilterSizeAdapter
    private lateinit var typesAdapter: ListTypesAdapter

    /**
     * These start empty, so an apply before any emission builds an empty query and passes no
     * filter.
     */
    private var genders = listOf<GenderFilterOV>()
    private var colors = listOf<ColorsVO>()
    private var sizes = listOf<SizeVO>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        genderAdapter = FilterCategoryAdapter(this, requireContext())
        colorAdapter = FilterColorAdapter(this, requireContext())
        sizeAdapter = FilterSizeAdapter(this, requireContext())
        typesAdapter = ListTypesAdapter(this, requireContext())
        view.findViewById<RecyclerView>(R.id.rvFilterGender).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = genderAdapter
        }
        view.findViewById<RecyclerView>(R.id.rvFilterColor).adapter = colorAdapter
        view.findViewById<RecyclerView>(R.id.rvFilterSize).apply {
            // Sizes are laid out four to a row.
            layoutManager = GridLayoutManager(context, 4)
            adapter = sizeAdapter
        }
        view.findViewById<RecyclerView>(R.id.rvFilterTypes).adapter = typesAdapter

        // Copies, so that ticks stay with this sheet and not with the lists fetched at start.
        EmpModelImpl.allFilters.observe(viewLifecycleOwner) { filters ->
            genders = filters.genders.map { it.copy() }
            colors = filters.colors.map { it.copy() }
            // A new emission replaces these lists, so any ticks made before it are dropped.
            genderAdapter.setNewData(genders)
            colorAdapter.setNewData(colors)
            // Types are copied but not kept in a field, so their expand state lives only in the
            // adapter's list and never reaches the query.
            typesAdapter.setNewData(filters.types.map { it.copy() })
        }
        // This stream is separate from the filters, so either may arrive first. Each one replaces
        // only its own list.
        EmpModelImpl.allSizes.observe(viewLifecycleOwner) { list ->
            sizes = list.map { it.copy() }
            sizeAdapter.setNewData(sizes)
        }

        view.findViewById<View>(R.id.btnFilterApply).setOnClickListener { applyFilter(null) }
    }

    /**
     * The flag flips on the sheet's copy, and applyFilter reads that copy. The whole row is
     * redrawn to show the change.
     */
    override fun onTapGender(data: GenderFilterOV) {
        data.isSelected = !data.isSelected
        genderAdapter.notifyDataSetChanged()
    }

    /**
     * Only the flag is flipped here; the colour list is not redrawn, unlike genders and sizes.
     */
    override fun onCheckColor(data: ColorsVO) {
        data.isSelected = !data.isSelected
    }

    /**
     * The flag flips on the sheet's copy of the size, and the whole grid is redrawn.
     */
    override fun onTapSize(data: SizeVO) {
        data.isSelected = !data.isSelected
        sizeAdapter.notifyDataSetChanged()
    }

    /**
     * Only the flag on the adapter's copy of the type changes; nothing here redraws the list.
     */
    override fun onClickExpandCollapse(data: TypesVO) {
        data.isCollasped = !data.isCollasped
    }

    /**
     * The tapped item's id becomes the type, and ticks already made are kept. For example, gender
     * 1 ticked plus item 11 gives "gender=1&type=11".
     */
    override fun onClickProduct(data: ProductVO) {
        applyFilter(data.id)
    }

    /** The ticked ids of each group, as "gender=1&color=2,3&size=1&type=11"; groups with none are left out. */
    private fun applyFilter(typeId: Int?) {
        // The group order is fixed. With gender 2, no colours, sizes 1 and 3 and no type, the
        // pairs left are gender [2] and size [1,3], so the query is "gender=2&size=1,3". With
        // nothing ticked the query is the empty string.
        val query = listOf(
            "gender" to genders.filter { it.isSelected }.map { it.id },
            "color" to colors.filter { it.isSelected }.map { it.id },
            "size" to sizes.filter { it.isSelected }.map { it.id },
            "type" to listOfNotNull(typeId)
        ).filter { it.second.isNotEmpty() }.joinToString("&") { (name, ids) -> "$name=${ids.joinToString(",")}" }
        // The presenter comes from the activity's ViewModel store, so it is the instance the
        // hosting screen holds. The sheet closes only after the query has been handed over.
        ViewModelProviders.of(requireActivity()).get(ProductListPresenterImpl::class.java).onFilterClicked(query)
        dismiss()
    }
}
