package com.velrivo.money

import android.database.Cursor
import java.util.Date

/**
 * Recently added stock quote
 * @property stockSymbol String
 * @property addedDate Date
 * @constructor
 */
class StockQuoteHistory{
	var stockSymbol = stringEmpty
	var addedDate: Date = Util.now
	companion object{

		/**
		 * Load stock quote history
		 * @return List<StockQuoteGroup>
		 */
		fun loadStockQuoteHistory(): List<StockQuoteGroup>{
			//load all (newest first) and group by date
			val result = mutableListOf<StockQuoteGroup>()
			// Newest first and unlimited, since a limit of 0 adds no LIMIT. Groups are therefore
			// created newest day first, and each group lists its symbols newest first.
			val items = find(null, "AddedDate DESC", 0)
			for (item in items){
				if(item.stockSymbol.isEmpty()){
					continue
				}
				//generate group name
				val dayDate = Util.dateDay(Util.dateDay(item.addedDate))
				val groupName = String.format("%s (%s)", Util.dateFormat(dayDate, "yyyy-MM-dd"), Util.dateAgoText(dayDate))
				//find out whether group exists or not
				var group: StockQuoteGroup? = null
				// Groups are matched by name only, so the name must stay unique per day.
				for(iter in result){
					if(iter.groupName == groupName){
						group = iter
						break
					}
				}
				//fill StockQuote data
				val stockQuote = StockQuote()
				// Only the symbol is carried over; every other StockQuote field keeps its default.
				stockQuote.symbol = item.stockSymbol
				if(group == null){
					//if not added, create new group, set name and create item list too
					group = StockQuoteGroup()
					group.groupName = groupName
					group.stockQuoteList = mutableListOf<StockQuote>()
					group.stockQuoteList.add(stockQuote)
					result.add(group)
				}else{
					//add to existing group
					group.stockQuoteList.add(stockQuote)
				}
			}

			return result
		}

		/**
		 * Add stock quote to history
		 * @param stockQuote StockQuote
		 */
		fun addStockQuoteToHistory(stockQuote: StockQuote){
			if(stockQuote.symbol.isEmpty()){
				return
			}
			val row = StockQuoteHistory()
			row.stockSymbol = stockQuote.symbol
			row.addedDate = Util.time()
			saveAndClean(row)
		}

		/**
		 * Save stock quote history and clean up data if there are too many items
		 * @param stockQuoteHistory StockQuoteHistory
		 */
		fun saveAndClean(stockQuoteHistory: StockQuoteHistory) {
			//remove the duplicate
			val deleteItems = find(String.format("StockSymbol=%s", TextUtil.sqlTextValue(stockQuoteHistory.stockSymbol)), null, 0)
			// Removing every earlier row with this symbol keeps each symbol at most once, so
			// re-adding one moves it to the top.
			deleteList(deleteItems)
			//add to history
			insert(stockQuoteHistory)
			//clean up too much data
			//keep only the 49 most recent items
			val items = find(null, "AddedDate DESC", 50)
			// Fifty rows are fetched only to learn whether more than 49 exist. items[48] is the
			// 49th newest, and only rows strictly older than it are deleted, so rows sharing its
			// timestamp survive.
			if(items.size > 49){
				val lastSaveItem = items[48]
				val q = String.format("AddedDate < %d", Util.timestamp(lastSaveItem.addedDate))
				deleteWhere(q)
			}
		}

		/**
		 * Find one stock quote history
		 * @param stockSymbol String
		 * @return StockQuoteHistory?
		 */
		fun findOne(stockSymbol: String): StockQuoteHistory?{
			val q = String.format("StockSymbol=%s", TextUtil.sqlTextValue(stockSymbol))
			val items = find(q, null, 1)
			if(items.isNotEmpty())
				return items[0]
			return null
		}

		/**
		 * Find all stock quote history
		 * @return List<StockQuoteHistory>
		 */
		fun findAll(): List<StockQuoteHistory>{
			return find(null, null, 0)
		}

		/**
		 * Find
		 * @param where String?
		 * @param orderBy String?
		 * @param limit Int
		 * @return List<StockQuoteHistory>
		 */
		fun find(where: String?, orderBy: String?, limit: Int): List<StockQuoteHistory>{
			val result = mutableListOf<StockQuoteHistory>()
			var query = "SELECT StockSymbol, AddedDate FROM StockQuoteHistory"
			// A null or empty where or orderBy is left out, and a limit of 0 or below adds no
			// LIMIT.
			if(where != null && where.isNotEmpty()){
				query = String.format("%s WHERE %s", query, where)
			}
			if(orderBy != null && orderBy.isNotEmpty()){
				query = String.format("%s ORDER BY %s", query, orderBy)
			}
			if(limit > 0){
				query = String.format("%s LIMIT %d", query, limit)
			}
			// A null cursor yields an empty list.
			val cursor = SqliteUtil.execQuery(query) ?: return result
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast){
					result.add(populate(cursor))
					cursor.moveToNext()
				}
			}
			cursor.close()
			return result
		}

		/**
		 * Populate from cursor
		 * @param cursor Cursor
		 * @return StockQuoteHistory
		 */
		fun populate(cursor: Cursor): StockQuoteHistory{
			val record = StockQuoteHistory()
			record.stockSymbol = cursor.getString(cursor.getColumnIndex("StockSymbol"))
			// AddedDate is read as a double and truncated to Int, dropping any fractional part.
			record.addedDate = Util.timestampToDate(cursor.getDouble(cursor.getColumnIndex("AddedDate")).toInt())
			return record
		}

		/**
		 * Check existence
		 * @param stockSymbol String
		 * @return Boolean
		 */
		fun exists(stockSymbol: String): Boolean{
			return findOne(stockSymbol) != null
		}

		/**
		 * Add new row
		 * @param stockQuoteHistory StockQuoteHistory
		 */
		fun insert(stockQuoteHistory: StockQuoteHistory){
			// The symbol is bound as a parameter, while the timestamp is written into the SQL
			// text.
			SqliteUtil.execSQL("INSERT INTO StockQuoteHistory(StockSymbol, AddedDate) " +
			"VALUES(?, ${Util.timestamp(stockQuoteHistory.addedDate)})", stockQuoteHistory.stockSymbol)
		}

		/**
		 * Insert list
		 * @param stockQuoteHistoryList List<StockQuoteHistory>
		 */
		fun insertList(stockQuoteHistoryList: List<StockQuoteHistory>){
			for(item in stockQuoteHistoryList){
				insert(item)
			}
		}

		/**
		 * Delete by query
		 * @param where String
		 */
		fun deleteWhere(where: String){
			SqliteUtil.execSQL(String.format("DELETE FROM StockQuoteHistory WHERE %s", where))
		}

		/**
		 * Remove all
		 */
		fun deleteAll(){
			SqliteUtil.execSQL("DELETE FROM StockQuoteHistory")
		}

		/**
		 * Delete one
		 * @param stockQuoteHistory StockQuoteHistory
		 */
		fun delete(stockQuoteHistory: StockQuoteHistory){
			// Removes every row with this symbol, whatever its date.
			SqliteUtil.execSQL("DELETE FROM StockQuoteHistory WHERE StockSymbol=?", stockQuoteHistory.stockSymbol)
		}

		/**
		 * Remove list
		 * @param stockQuoteHistoryList List<StockQuoteHistory>
		 */
		fun deleteList(stockQuoteHistoryList: List<StockQuoteHistory>){
			for(item in stockQuoteHistoryList){
				delete(item)
			}
		}

	}
}
