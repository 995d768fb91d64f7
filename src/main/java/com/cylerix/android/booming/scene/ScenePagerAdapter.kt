/*
 * Supplies one SceneFragment per VdScene to a ViewPager and keeps a position-indexed array of the
 * fragments it has created. When the pager calls instantiateItem, the scene at that position is
 * bound to the fragment and the fragment is recorded. resetScenes swaps the list, clears the array
 * and notifies the pager. Every page reports POSITION_NONE, so all pages are then recreated.
 */
package com.cylerix.android.booming.scene

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.ui.edit.SceneFragment

class ScenePagerAdapter(fm:FragmentManager, private var scenes:List<VdScene>, private val listener: SceneEditListener?): FragmentStatePagerAdapter(fm) {
    override fun getCount() = scenes.size
    fun setScenes(newScenes:List<VdScene>){
        scenes = newScenes
        fragments = arrayOfNulls(scenes.size)
    }
    private var fragments:Array<SceneFragment?> = arrayOfNulls(scenes.size)

    init {
        initFragments()
    }

    /**
     * Array slots stay null until instantiateItem fills them. For an empty slot or a position past
     * the array, a new SceneFragment carrying the listener is created.
     */
    override fun getItem(pos: Int): Fragment = fragments.getOrNull(pos) ?: SceneFragment(listener)

    fun getFragments(): Array<SceneFragment?> = fragments

    fun initFragments(){
        this.notifyDataSetChanged()
    }

    fun resetScenes(newScenes: List<VdScene>) {
        scenes = newScenes
        fragments = arrayOfNulls(scenes.size)
        initFragments()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        if(obj is SceneFragment && position >= 0 && position < fragments.size){
            obj.bindScene(scenes[position],position,scenes.size,listener)
            fragments[position] = obj
        }
        return obj
    }

    override fun getItemPosition(`object`: Any): Int {
        // pages are always rebuilt after a data change
        return PagerAdapter.POSITION_NONE
    }
}
