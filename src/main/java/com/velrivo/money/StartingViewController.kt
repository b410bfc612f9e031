/*
 * A fragment that, when its view is created, puts HomeViewController into the parent fragment
 * manager. It then stores that controller and the manager on MainActivity and returns an empty
 * View. The host context must be a MainActivity, or the cast fails.
 */
package com.velrivo.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class StartingViewController : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no context attached, it returns null and places nothing.
        var context = this.context ?: return null

        var viewController = rootViewController()

        placeRootViewController(viewController)

        (context as MainActivity).rootViewController = viewController

        context.fragmentManager = getParentFragmentManager()

        // MARK:- Create and return View.
        return View(UiUtil.ctx)
    }

    fun placeRootViewController(viewController: BaseViewController) {
        var fragmentTransaction = getParentFragmentManager().beginTransaction()

        // The container id is the parent fragment's id, or 0 when there is no parent fragment.
        var fragmentId = getParentFragment()?.let {  it.id  } ?: 0

        // The controller goes on the back stack, and commitAllowingStateLoss lets the commit
        // proceed even after the state has been saved.
        fragmentTransaction.replace(fragmentId, viewController)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun rootViewController(): BaseViewController {
        return HomeViewController()
    }

    fun internalUse() {
        DateRange.dateRangeTest()
    }
}
