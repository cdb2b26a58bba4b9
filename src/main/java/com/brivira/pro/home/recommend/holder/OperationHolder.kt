/*
 * A view holder that passes the owning fragment and a list of top activities to the
 * HomeOperationView in its item layout, with true as the third argument.
 */
package com.brivira.pro.home.recommend.holder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.business.recommend.view.operation.HomeOperationView

class OperationHolder(val fragment: Fragment, itemView: View) : RecyclerView.ViewHolder(itemView) {

	private val operationView: HomeOperationView = itemView.findViewById(R.id.operationView)

	fun bindActivities(activities: List<TopActivityResponse>) {
		operationView.bindOperations(fragment, activities, true)
	}
}
