/*
 * Maps stored integer codes to period kinds and kinds to display labels. The label map is built
 * from Language when the companion is first used and is rebuilt only by reloadDictionary, so text
 * returns labels from whatever language was current at the last build.
 */
package com.velrivo.money

//------------------------------------------------------------------------------
enum class PeriodType(val value: Int) {
  Range(1),
  Daily(2),
  Weekly(3),
  Monthly(4),
  Quarterly(5),
  Yearly(6),
  Biweekly(7);

  companion object {
    var textDictionary: Map<PeriodType, String> = PeriodType.buildTextDictionary()

    /**
     * Linear search over values(); a code with no match, such as 0 or 8, falls back to Range
     * instead of failing.
     */
    fun fromInt(value: Int): PeriodType {
      var result = PeriodType.Range
      for (item in values()) {
        if (item.value == value) {
          result = item
          break
        }
      }

      return result
    }

    /**
     * Call after the Language strings change, otherwise text keeps returning the old labels.
     */
    fun reloadDictionary() {
      this.textDictionary = this.buildTextDictionary()
    }

    fun buildTextDictionary(): Map<PeriodType, String> {
      val dictionary = mapOf(
        PeriodType.Range to Language.dateRangeTypeRange,
        PeriodType.Daily to Language.dateRangeTypeDaily,
        PeriodType.Weekly to Language.dateRangeTypeWeekly,
        PeriodType.Biweekly to Language.dateRangeTypeBiweekly,
        PeriodType.Monthly to Language.dateRangeTypeMonthly,
        PeriodType.Quarterly to Language.dateRangeTypeQuarterly,
        PeriodType.Yearly to Language.dateRangeTypeYearly
      )

      return dictionary
    }

    fun text(periodType: PeriodType): String {
      return this.textDictionary[periodType] ?: ""
    }
  }
}
