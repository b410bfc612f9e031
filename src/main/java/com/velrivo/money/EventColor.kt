/*
 * Supplies the colours for expense, income and transfer events. Each getter reads its Setting on
 * every call and parses it as a colour string, or falls back to the built-in default while that
 * setting is an empty string.
 */
package com.velrivo.money

class EventColor
{
  companion object
  {
    val defaultExpense = - 0xbe961f
    
    val defaultIncome = - 0xdb8bec
    
    val defaultTransfer = Color.gray
    
    val expense: Int
      get()
      {
        return if (Setting.instance.eventColorExpense == "")
        {
          defaultExpense
        }
        else
        {
          Color.parseColor(Setting.instance.eventColorExpense)
        }
      }
    
    val income: Int
      get()
      {
        return if (Setting.instance.eventColorIncome == "")
        {
          defaultIncome
        }
        else
        {
          Color.parseColor(Setting.instance.eventColorIncome)
        }
      }
    
    val transfer: Int
      get()
      {
        return if (Setting.instance.eventColorTransfer == "")
        {
          defaultTransfer
        }
        else
        {
          Color.parseColor(Setting.instance.eventColorTransfer)
        }
      }
  }
}
