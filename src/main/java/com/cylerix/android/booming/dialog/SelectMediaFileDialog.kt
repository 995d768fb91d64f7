/*
 * 选择图片 or 视频文件 as a bottom sheet that lists media folders. The caller supplies the list and the
 * current index through setFolders before the view is created. onViewCreated then wraps that same
 * list in FolderAdapter. A tap on a row goes to the onFolderItemClick callback. selectFolder moves
 * the isChecked flag between folders, and convert reads that flag to draw the highlight and the
 * check icon.
 */
package com.cylerix.android.booming.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.medialoader.LocalMediaFolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.dialog_select_media_file.*

/**
 * 选择图片 or 视频文件
 */
class SelectMediaFileDialog : BaseBottomSheetDialogFragment() {
  private var folderList: ArrayList<LocalMediaFolder> = ArrayList()
  private var selectedPosition: Int = 0
  private var adapter: FolderAdapter? = null
  // Defaults to a no-op, so a tap before a caller assigns a handler does nothing.
  var onFolderItemClick:(position: Int, folderId: Long, folderName: String) -> Unit = { position: Int, folderId: Long, folderName: String -> }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    recycler_view.layoutManager = LinearLayoutManager(activity)
    adapter = FolderAdapter(folderList)
    recycler_view.adapter = adapter
    adapter?.setOnItemClickListener(object: OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Passes the folder's bucketId and name along with the row position, so the caller can
        // query that bucket directly.
        val folder: LocalMediaFolder = adapter.getItem(position) as LocalMediaFolder
        onFolderItemClick.invoke(position, folder.bucketId, folder.name)
      }
    })
    iv_fold.setOnClickListener(object: View.OnClickListener {
      override fun onClick(view: View) {
        dismiss()
      }
    })
  }

  fun getFolder(i: Int): LocalMediaFolder? {
    // Any index at or past the end, or an empty list, yields null instead of throwing.
    return if (folderList.size > 0 && i < folderList.size) {
      folderList[i]
    } else null
  }

  fun selectFolder(position: Int) {
    // Only the old and the new entry change. For example, with 0 selected, selectFolder(2)
    // unchecks folder 0, checks folder 2 and stores 2.
    if (selectedPosition != position && folderList.isNotEmpty()) {
      folderList[selectedPosition].isChecked = false
      folderList[position].isChecked = true
      selectedPosition = position
    }
  }

  fun setFolders(list: List<LocalMediaFolder>, selectedPosition: Int): SelectMediaFileDialog {
    // The cast requires the caller to pass an ArrayList; any other List type throws
    // ClassCastException. The list is shared, not copied.
    this.folderList = list as ArrayList<LocalMediaFolder>
    this.selectedPosition = selectedPosition
    // Returns this so the call can be chained before the dialog is shown.
    return this
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_select_media_file, container)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private inner class FolderAdapter(array: MutableList<LocalMediaFolder>) : BaseQuickAdapter<LocalMediaFolder, BaseViewHolder>(
          R.layout.item_selector_media_file, array){

    override fun convert(holder: BaseViewHolder, folder: LocalMediaFolder) {
      GlideImageUtils.loadImage(
          holder.getView<ImageView>(R.id.img_file),
          folder.coverPath
      )
      holder.setText(R.id.tv_file, folder.name)
      holder.setText(R.id.tv_photos, folder.mediaCount.toString())
      // A checked folder gets colour c2 and a visible check icon. Every other folder gets c1 with
      // the icon hidden, so recycled rows are reset.
      if (folder.isChecked) {
        holder.setBackgroundColor(R.id.layout_tv, requireContext().getColor(R.color.c2))
        holder.setVisible(R.id.ic_choose, true)
      } else {
        holder.setBackgroundColor(R.id.layout_tv, requireContext().getColor(R.color.c1))
        holder.setVisible(R.id.ic_choose, false)
      }
    }
  }

  // Returns false here instead of whatever the base class defaults to for clearing the dim behind
  // the sheet.
  override fun shouldClearDim(): Boolean {
    return false
  }
}
