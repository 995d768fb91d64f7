/*
 * Defines event bit flags: each constant is a distinct single bit, so several combine into one Int
 * with or and are tested with and.
 */
package com.cylerix.android.booming.api.model

class EnEventFlag {
    /**
     * Companion members are read as EnEventFlag.EventFlag_X without an instance.
     */
    companion object{
        /**
         * Ten flags in all, with bits from 0x1 up to 0x200.
         */
        var EventFlag_PayFail: Int = 0x00000001
        var EventFlag_Exported1: Int = 0x00000002
        var EventFlag_Exported2: Int = 0x00000004
        //(体验价格)开始标识
        var EventFlag_TastePriceBegin: Int = 0x00000008
        //(体验价格)目的标识
        var EventFlag_TastePriceEnd: Int = 0x00000010
        //(首次礼包)开始标识
        var EventFlag_FirstGiftBagBegin: Int = 0x00000020
        //(首次礼包)目的标识
        var EventFlag_FirstGiftBagEnd: Int = 0x00000040
        //显示月支付方式
        var EventFlag_ShowMonth: Int = 0x00000080
        //显示年支付方式
        var EventFlag_ShowYear: Int = 0x00000100
        //(推送)点击标识
        var EventFlag_PushClick: Int = 0x00000200

    }




}
