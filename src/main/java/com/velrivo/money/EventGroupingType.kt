/*
 * Lists the ways money events can be grouped, each with an integer code that is the form stored in
 * settings. The companion holds the user's ordered selection in eventGroupingTypeList. That list
 * is read from Setting as a JSON list of codes, and a default list is used when nothing usable is
 * stored. saveEventGroupingTypeList writes the codes back, fromInt turns a code into an entry, and
 * text gives each entry its localized label.
 */
package com.velrivo.money

/**
 * The codes are persisted, so renumbering an entry changes how saved selections load.
 */
enum class EventGroupingType(val value : Int) {
    Account(1),
    AccountType(2),
    Category(3),
    Subcategory(4),
    Event(5),
    Tag(6),
    Currency(7),
    Necessity(8),
    Payee(9),
    Place(10),
    DateDay(11),
    DateWeek(12),
    DateMonth(13),
    DateQuarter(14),
    DateYear(15);

    companion object {

        /**
         * This must be declared before eventGroupingTypeList, because that initializer reads it
         * during companion initialization.
         */
        val defaultEventGroupingTypeList = buildDefaultEventGroupingTypeList()

        var eventGroupingTypeList = buildEventGroupingTypeList()

        fun buildDefaultEventGroupingTypeList(): MutableList<EventGroupingType> {
            // The default list leaves out Payee, Place, DateQuarter and DateYear.
            return mutableListOf(
                Category,
                Subcategory,
                Event,
                Tag,
                Currency,
                Necessity,
                DateDay,
                DateWeek,
                DateMonth,
                Account,
                AccountType
            )
        }

        fun buildEventGroupingTypeList(): MutableList<EventGroupingType> {
            var eventGroupingTypeList = loadEventGroupingTypeList()
            if (eventGroupingTypeList.isEmpty()) {
                // In this case the returned list is the default list object itself, so later edits
                // to eventGroupingTypeList also show in defaultEventGroupingTypeList.
                eventGroupingTypeList = defaultEventGroupingTypeList
            }
            return eventGroupingTypeList
        }

        fun loadEventGroupingTypeList(): MutableList<EventGroupingType> {
            val list = mutableListOf<EventGroupingType>()
            val jsonList =
                Util.jsonListDecode(Setting.instance.eventGroupingTypeList) as? MutableList<Any>

            for (item in jsonList ?: mutableListOf()) {
                // Each item is read as any Number, whatever numeric type the decoder produced.
                // Duplicate codes are kept.
                list.add(fromInt((item as Number).toInt()))
            }

            return list
        }

        fun saveEventGroupingTypeList(eventGroupingTypeList: MutableList<EventGroupingType>) {
            val list = mutableListOf<Int>()

            for(eventGroupingType in eventGroupingTypeList) {
                list.add(eventGroupingType.value)
            }
            Setting.instance.eventGroupingTypeList = Util.listToJson(list as MutableList<Any>)
        }

        /**
         * For example, 12 gives DateWeek, while 0 or 16 falls back to Category.
         */
        fun fromInt(value: Int) = values().find { it.value == value } ?: Category

        val textDictionary = mapOf(
            Account to Language.moneyAccount,
            AccountType to Language.moneyAccountType,
            Category to Language.category,
            Subcategory to Language.subCategory,
            Event to Language.moneyEventRecord,
            Tag to Language.tag,
            Currency to Language.currency,
            Necessity to Language.necessity,
            Payee to Language.moneyPayee,
            Place to Language.moneyPlace,
            DateDay to Language.day,
            DateWeek to Language.week,
            DateMonth to Language.month,
            DateQuarter to Language.quarter,
            DateYear to Language.year,
        )

        /**
         * Every entry has a label in the map, so the empty-string fallback is not reached for the
         * current entries.
         */
        fun text(eventGroupingType: EventGroupingType) = textDictionary[eventGroupingType] ?: stringEmpty
    }
}
