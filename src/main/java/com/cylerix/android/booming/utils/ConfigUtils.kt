/*
 * Reads app settings from a ConfigModel that MmkvUtils stores under "app_config", falling back to
 * fixed defaults when nothing is stored or a field is null. saveConfig writes the model. Every
 * getter loads the model from storage again on each call, so the next read sees a save with no
 * cache in between. Numeric fields are converted with toInt or toFloat each time they are read.
 */
package com.cylerix.android.booming.utils

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.model.ConfigModel

object ConfigUtils {

    /**
     * instance is the object itself, so ConfigUtils.instance.x and ConfigUtils.x reach the same
     * state.
     */
    val instance get() = this
    fun getConfigModel(): ConfigModel? {
        val parcelable = MmkvUtils.getInstance().getParcelable("app_config", ConfigModel::class.java)
        // getParcelable is asked for ConfigModel, and the cast runs only after the null check.
        return if (parcelable != null) parcelable as ConfigModel else null
    }

    fun saveConfig(model: ConfigModel?) {
        MmkvUtils.getInstance().putParcelable("app_config", model)
    }

    fun isScorePopup(): Boolean {
        // Loads the stored model twice. Only the exact string "1" counts as true, and a missing
        // model gives false.
        return if (getConfigModel() == null) false else getConfigModel()!!.SCORE_POPUP == "1"
    }

    /**
     * The default is the string "30", because this getter returns the field unconverted.
     */
    fun getShowNewDays(): String {
        getConfigModel()?.let { model ->
            model.SHOW_NEW_DAYS?.let {
                return it
            }
        }

        return "30"
    }

    /**
     * Both export-count getters fall back to 3 when the model or its field is missing.
     */
    fun getExportCountsForFree(): Int {
        getConfigModel()?.let { model ->
            model.EXPORT_COUNTS_FOR_FREE?.let {
                return it.toInt()
            }
        }

        return 3
    }

    fun getExportCountsForFree2(): Int {
        getConfigModel()?.let { model ->
            model.EXPORT_COUNTS_FOR_FREE2?.let {
                return it.toInt()
            }
        }

        return 3
    }

    /**
     * The four taste-price getters and the two first-charge getters below all fall back to 1.
     */
    fun getTastePriceType1(): Int {
        getConfigModel()?.let { model ->
            model.TASTE_PRICE_TOUTH_TYPE1?.let {
                return it.toInt()
            }
        }

        return 1
    }

    fun getTastePriceType2(): Int {
        getConfigModel()?.let { model ->
            model.TASTE_PRICE_TOUTH_TYPE2?.let {
                return it.toInt()
            }
        }

        return 1
    }

    fun getTastePriceType3(): Int {
        getConfigModel()?.let { model ->
            model.TASTE_PRICE_TOUTH_TYPE3?.let {
                return it.toInt()
            }
        }

        return 1
    }

    fun getTastePriceType4(): Int {
        getConfigModel()?.let { model ->
            model.TASTE_PRICE_TOUTH_TYPE4?.let {
                return it.toInt()
            }
        }

        return 1
    }

    fun getFirstChargeType1(): Int {
        getConfigModel()?.let { model ->
            model.FIRSTCHARGE_TYPE1?.let {
                return it.toInt()
            }
        }

        return 1
    }

    fun getFirstChargeType2(): Int {
        getConfigModel()?.let { model ->
            model.FIRSTCHARGE_TYPE2?.let {
                return it.toInt()
            }
        }

        return 1
    }

    /**
     * The privacy-policy and terms-of-service getters return the stored string as is, or a
     * built-in address when it is absent.
     */
    fun getPrivacyPolicyUrl(): String {
        getConfigModel()?.let { model ->
            model.PRIVACY_POLICY_ANDROID?.let {
                return it
            }
        }

        return "http://vendor.example/privacy-policy.html"
    }

    fun getTermsServiceUrl(): String {
        getConfigModel()?.let { model ->
            model.TERMS_SREVICE_ANDROID?.let {
                return it
            }
        }

        return "http://vendor.example/terms-service.html"
    }

    /**
     * Falls back to an interval of 1.
     */
    fun getUpdateExclusiveTemplateIntervalDays(): Int {
        getConfigModel()?.let { model ->
            model.UPDATE_EXCLUSIVE_TEMPLATE_INTERVAL_DAYS?.let {
                return it.toInt()
            }
        }

        return 1
    }

    /**
     * Weight defaults: freshness, repeat and the three hot weights fall back to 1.5. Popularity,
     * personalization, contribution, usefulness and used fall back to 1.0.
     */
    fun getWeightFreshness(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_FRESHNESS?.let {
                return it.toFloat()
            }
        }

        return 1.5f
    }

    fun getWeightPopularity(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_POPULARITY?.let {
                return it.toFloat()
            }
        }

        return 1.0f
    }

    fun getWeightPersonalization(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_PERSONALIZATION?.let {
                return it.toFloat()
            }
        }

        return 1.0f
    }

    fun getWeightContribution(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_CONTRIBUTION?.let {
                return it.toFloat()
            }
        }

        return 1.0f
    }

    fun getWeightUsefulness(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_USEFULNESS?.let {
                return it.toFloat()
            }
        }

        return 1.0f
    }

    fun getWeightUsed(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_USED?.let {
                return it.toFloat()
            }
        }

        return 1.0f
    }

    fun getWeightRepeat(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_REPEAT?.let {
                return it.toFloat()
            }
        }

        return 1.5f
    }

    fun getWeightHotRepeat(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_HOT_REPEAT?.let {
                return it.toFloat()
            }
        }

        return 1.5f
    }

    fun getWeightHotExclusive(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_HOT_EXCLUSIVE?.let {
                return it.toFloat()
            }
        }

        return 1.5f
    }

    fun getWeightHotRecommend(): Float {
        getConfigModel()?.let { model ->
            model.WEIGHT_HOT_RECOMMEND?.let {
                return it.toFloat()
            }
        }

        return 1.5f
    }

}
