/*
 * Picks a short list of exclusive templates for each saved category and stores a handful of
 * download records for templates, styles and resources. getExclusiveDataLive reads the saved
 * industry ids, chooses up to five template ids per id, loads those templates, resets lastWeek on
 * last-week scopes that were not chosen, and then posts the result to dataLD on the main thread.
 * The save and update methods start their database writes on CoroutineScopes.scope and return at
 * once. The suspend getters run their queries on Dispatchers.IO, except getTemplateLocalPath,
 * which runs on the caller's dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.DownloadStyle
import com.cylerix.android.booming.database.DownloadTemplate
import com.cylerix.android.booming.database.ExclusiveScope
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.database.TemplateUrlAndResCrossRef
import com.cylerix.android.booming.util.CoroutineScopes
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 实现专享分类、处理数据
 */
class ExclusiveVM : ViewModel() {

  /**
   * openDes collects the chosen ids for every category in turn, while openedStyle, lastFreePos and
   * bigDataPosition are reset for each one. Only the fill-up passes check openDes for repeats, so
   * they also skip ids already chosen for an earlier category.
   */
  fun getExclusiveDataLive() {
    viewModelScope.launch(Dispatchers.IO) {
      val data = ArrayList<TemplateId>()
      val openDes = ArrayList<Int>()
      val openedStyle = ArrayList<Int>()
      val dao = BoomingDB.getInstance().mainDao()

      val saveTags: List<Int>? = dao.getSaveIndustryIds()
      // Returning here never sets dataLD, so observers keep whatever value they had before.
      if (saveTags.isNullOrEmpty()) return@launch
      // This flag is read once with a default of true. Nothing in this class sets it.
      val firstShowFree =
        MmkvUtils.getInstance().getBoolean("first_show_exclusive", true)
      for (de in saveTags) {
        LogUtils.logDebug("$tab saveTags${de}")
        val scopes =
          BoomingDB.getInstance().algorithmDao().getExclusiveScopesOrderByScope(de)
        // lastFreePos is an index into the whole openDes list, not a position within this
        // category. bigDataPosition counts the picks for this category only.
        var lastFreePos = -1
        var bigDataPosition = 0
        openedStyle.clear()
        if (firstShowFree) {
          //首次展示：每个分类最多取五个，尽量包含一个免费的
          scopes?.forEach { expScope ->
            if (bigDataPosition == 5) {
              //已取满五个，跳过
              return@forEach
            } else {
              if (expScope.vip == 0f) {
                //每个分类只取一个免费的
                if (lastFreePos == -1) {
                  openDes.add(expScope.templateId)
                  //记录下标
                  lastFreePos = openDes.size - 1
                  LogUtils.logDebug("$tab 加入免费${expScope.templateId} index${lastFreePos} size${openDes.size}")
                } else {
                  return@forEach
                }
              } else {
                // 付费模版，每种风格只取一个
                if (bigDataPosition == 3 && lastFreePos == -1) {
                  //第四个位置，没有免费的，要找免费的替换此位置
                  return@forEach
                }
                // Worked example on a first showing: paid A, B and C (each a new style) fill three
                // slots. Paid D is then skipped because slot four is held for a free template.
                // Free F takes that slot and becomes index 3. The fill-up pass adds D, giving
                // [A,B,C,F,D], and the swap below turns this into [A,B,C,D,F].
                if (!openedStyle.contains(expScope.styleId)) {
                  openDes.add(expScope.templateId)
                  LogUtils.logDebug("$tab 加入付费模版${expScope.templateId} size${openDes.size}")
                  openedStyle.add(expScope.styleId)
                } else {
                  return@forEach
                }
              }
              //count至少为1
              bigDataPosition++
            }
          }
          //不足五个时，用其它付费模版补足
          if (bigDataPosition < 5) {
            // This pass ignores style uniqueness. It adds any paid template not already in openDes
            // until the category has five picks.
            scopes?.forEach { expScope ->
              if (bigDataPosition == 5) return@forEach
              if (expScope.vip != 0f) {
                if (!openDes.contains(expScope.templateId)) {
                  openDes.add(expScope.templateId)
                  LogUtils.logDebug("$tab 不足4个，再加入一个付费${expScope.templateId} size${openDes.size}")
                  bigDataPosition++
                }
              }
            }
          }
          //如果lastFreePos不为-1，则要把免费的换到列表末尾
          if (lastFreePos != -1 && lastFreePos != openDes.size - 1) {
            LogUtils.logDebug("$tab 免费排最后 size${openDes.size}")
            // Moves the single free pick to the end of this category's picks. Both indexes fall
            // within this category's part of the list.
            Collections.swap(openDes, lastFreePos, openDes.size - 1)
          }
        } else {
          // Outside the first showing, free templates (vip == 0f) are never chosen. Paid ones are
          // taken one per style.
          scopes?.forEach { expScope ->
            if (bigDataPosition == 5) return@forEach
            if (expScope.vip == 0f) {
            } else {
              if (!openedStyle.contains(expScope.styleId)) {
                openDes.add(expScope.templateId)
                openedStyle.add(expScope.styleId)
                bigDataPosition++
              } else {
                return@forEach
              }
            }
          }
          //前五个找不全
          if (bigDataPosition < 5) {
            scopes?.forEach { expScope ->
              if (bigDataPosition == 5) return@forEach
              if (expScope.vip != 0f) {
                if (!openDes.contains(expScope.templateId)) {
                  openDes.add(expScope.templateId)
                  bigDataPosition++
                }
              }
            }
          }
        }
      }

      // Ids with no matching template record are dropped, so data can be shorter than openDes.
      openDes.forEach { des ->
        val enti = BoomingDB.getInstance().templateDao().getTemplate(des)
        LogUtils.logDebug(tab + " 得到筛选好的模版 " + des + ' ' + enti?.title + " 付费" + enti?.free)
        if (enti != null) data.add(enti)
      }

      // Only the last-week scopes that were not chosen this time get lastWeek set to 0. The chosen
      // ones keep their value.
      val exclusiveScopes = BoomingDB.getInstance().algorithmDao().getAllLastWeekExclusiveScopes()
      val upThese = ArrayList<ExclusiveScope>()
      exclusiveScopes?.forEach {
        if (!openDes.contains(it.templateId)) {
          // lastWeek 恢复默认值
          it.lastWeek = 0
          upThese.add(it)
        }
      }
      //未出现在本次首屏显示的，更新lastWeek的值--> 0
      BoomingDB.getInstance()
        .algorithmDao()
        .updateExclusiveScope(upThese)
      // The LiveData value is set on the main thread.
      withContext(Dispatchers.Main) {
        dataLD.value = (data)
      }
    }
  }

  /**
   * Holds the latest list chosen by getExclusiveDataLive. tab is only used as a log prefix.
   */
  val dataLD = MutableLiveData<ArrayList<TemplateId>>()
  val tab = "ExclusiveVM"

  /**
   * Inserts the resource rows first and then one cross reference per row, linking resource to that
   * row's gcsUrl.
   */
  fun saveTemplateAndRes(
    resource: String,
    list: List<DownLoadRes>,
  ) {
    CoroutineScopes.scope.launch {
      val crossRefs = ArrayList<TemplateUrlAndResCrossRef>()
      list.forEach {
        crossRefs.add(TemplateUrlAndResCrossRef(resource, it.gcsUrl))
      }
      BoomingDB.getInstance().templateDao().run {
        insertDownloadRes(list)
        insertTemplateResCrossRef(crossRefs)
      }
    }
  }

  fun connectTemplateAndRes(
    resource: String,
    url: String,
  ) {
    CoroutineScopes.scope.launch {
      BoomingDB.getInstance().templateDao().run {
        insertTemplateResCrossRef(TemplateUrlAndResCrossRef(resource, url))
      }
    }
  }

  fun updateStylePath(resource: String, absolutePath: String) {
    CoroutineScopes.scope.launch {
      BoomingDB.getInstance().styleIdDao().run {
        insertDownloadStyle(DownloadStyle(resource, absolutePath))
      }
    }
  }


  fun updateTemplatePath(resource: String, absolutePath: String) {
    CoroutineScopes.scope.launch {
      BoomingDB.getInstance().templateDao().run {
        insertDownloadTemplate(DownloadTemplate(resource, absolutePath))
      }
    }
  }

  /**
   * Returns the style row for this id, queried on the IO dispatcher.
   */
  suspend fun getStyle(id: Int) =  withContext(Dispatchers.IO) {
    BoomingDB.getInstance().styleIdDao().getStyleById(id)
  }

  /**
   * Makes two queries: the style's gcsUrl first, then the local path stored for that url.
   */
  suspend fun getStyleLocalPath(styleId: Int) = withContext(Dispatchers.IO) {
    val gcsUrl = BoomingDB.getInstance().styleIdDao().getStyleGcsUrl(styleId)
    BoomingDB.getInstance().styleIdDao().getStyleLocalPath(gcsUrl)
  }

  /**
   * Unlike the other getters, this does not switch dispatchers.
   */
  suspend fun getTemplateLocalPath(netUrl: String) =
    BoomingDB.getInstance().templateDao().getTemplateLocalPath(netUrl)

  /**
   * Only the first match's resList is used. When there is no match, the result is null.
   */
  suspend fun getTemplateRes(resource: String): List<DownLoadRes>? {
    return withContext(Dispatchers.IO) {
      val templateLists = BoomingDB.getInstance()
        .templateDao().getTemplateRes(
          resource
        )
      if (templateLists.isNotEmpty()) {
        templateLists[0].resList
      } else null
    }
  }

  /**
   * Runs the two inserts one after the other and suspends until both finish, unlike the
   * launch-based savers above.
   */
  suspend fun insertSingleDownloadResAndConnect(
    resource: String,
    url: String,
    localPath: String,
  ) = withContext(Dispatchers.IO) {
    val templateDao = BoomingDB.getInstance().templateDao()
    templateDao.insertDownloadRes(
      DownLoadRes(url, localPath)
    )
    templateDao.insertTemplateResCrossRef(TemplateUrlAndResCrossRef(resource, url))
  }

  suspend fun getLocalResPath(md5: String) = withContext(Dispatchers.IO) {
    BoomingDB.getInstance().localResDao().getLocalResPathByMd5(md5)
  }

  suspend fun getLocalResMd5() = withContext(Dispatchers.IO) {
    BoomingDB.getInstance().localResDao().getLocalResMd5NotNull("")
  }

  suspend fun getDownLoadResUrl(): List<String> {
    return withContext(Dispatchers.IO) {
      BoomingDB.getInstance().templateDao().getAllDownloadRes()
    }
  }

}
