package com.velrivo.money

/**
 * Built-in tables of the stock screens: exchange codes, sector ETFs and their members, currency
 * pairs, world indices, the default watchlists' symbols, and news sites' languages.
 */
class StockMapping {
    companion object {
        /**
         * Yahoo symbol suffix and Google exchange code of the same exchange.
         */
        private val exchangeSuffixGooglePairList = listOf(
            "L" to "LON", "HK" to "HKG", "SS" to "SHA", "SZ" to "SHE", "T" to "TYO", "TO" to "TSE",
            "V" to "CVE", "AX" to "ASX", "DE" to "ETR", "F" to "FRA", "PA" to "EPA", "AS" to "AMS",
            "MI" to "BIT", "MC" to "BME", "SW" to "SWX", "KS" to "KRX", "KQ" to "KOSDAQ", "TW" to "TPE",
            "SI" to "SGX", "NS" to "NSE", "BO" to "BOM", "SA" to "BVMF", "MX" to "BMV", "ST" to "STO",
            "OL" to "OSL", "CO" to "CPH", "HE" to "HEL", "BR" to "EBR", "VI" to "VIE", "IR" to "ISE",
            "LS" to "ELI", "NZ" to "NZE", "JK" to "IDX", "BK" to "BKK", "KL" to "KLSE"
        )

        /**
         * Both directions in one map: a Yahoo suffix gives its Google exchange ("HK" -> "HKG") and
         * a Google exchange its Yahoo suffix ("HKG" -> "HK"), as the symbol converters use it both
         * ways.
         */
        fun getStockExchangeMappingGoogleToYahoo(): Map<String, String> {
            val mapping = mutableMapOf<String, String>()
            for ((suffix, google) in exchangeSuffixGooglePairList) {
                mapping[google] = suffix
                mapping[suffix] = google
            }
            return mapping
        }

        /**
         * Currency of a listing by its symbol suffix, for quotes that carry none.
         */
        private val suffixCurrencyMapping = mapOf(
            "L" to "GBP", "HK" to "HKD", "SS" to "CNY", "SZ" to "CNY", "T" to "JPY", "TO" to "CAD",
            "V" to "CAD", "AX" to "AUD", "DE" to "EUR", "F" to "EUR", "PA" to "EUR", "AS" to "EUR",
            "MI" to "EUR", "MC" to "EUR", "SW" to "CHF", "KS" to "KRW", "KQ" to "KRW", "TW" to "TWD",
            "SI" to "SGD", "NS" to "INR", "BO" to "INR", "SA" to "BRL", "MX" to "MXN", "ST" to "SEK",
            "OL" to "NOK", "CO" to "DKK", "HE" to "EUR", "BR" to "EUR", "VI" to "EUR", "IR" to "EUR",
            "LS" to "EUR", "NZ" to "NZD", "JK" to "IDR", "BK" to "THB", "KL" to "MYR"
        )

        /**
         * Currency a holding's values are in: the quote's, else the one of its exchange (by symbol
         * suffix), else USD. London prices quoted in pence ("GBp"/"GBX") count as pounds when
         * Setting.autoGbxToGbp divides them by 100.
         */
        fun stockCurrency(stockQuote: StockQuote): String {
            var currency = stockQuote.currency
            if (currency.isEmpty()) {
                val suffix = if (stockQuote.symbol.contains('.')) stockQuote.symbol.substringAfterLast('.') else stringEmpty
                currency = suffixCurrencyMapping[suffix] ?: "USD"
            }
            if ((currency == "GBp" || currency.uppercase() == "GBX") && Setting.instance.autoGbxToGbp && stockQuote.symbol.endsWith(".L")) {
                currency = "GBP"
            }
            return currency
        }

        /**
         * Image of a country or exchange. The app ships no flag images, so every one is shown with
         * the globe icon.
         */
        fun countryImageResourceId(country: String): Int {
            return R.drawable.icon_gray_world
        }

        /**
         * S&P 500 sector SPDR ETFs and their sectors.
         */
        val spSectorNameMapping: Map<String, String> = linkedMapOf(
            "XLK" to "Technology",
            "XLV" to "Health Care",
            "XLF" to "Financials",
            "XLY" to "Consumer Discretionary",
            "XLC" to "Communication Services",
            "XLI" to "Industrials",
            "XLP" to "Consumer Staples",
            "XLE" to "Energy",
            "XLU" to "Utilities",
            "XLRE" to "Real Estate",
            "XLB" to "Materials"
        )

        /**
         * Sector symbol -> name of the sector screens; the sectors are keyed by their ETF, as in
         * spSectorNameMapping, so a sector row's name leads to its members.
         */
        val stockSectorNameMapping: Map<String, String> = spSectorNameMapping

        /**
         * Approximate weight (%) of each sector in the S&P 500, the tile sizes of the sector map.
         */
        val spSectorWeightMapping: Map<String, Double> = linkedMapOf(
            "XLK" to 29.0,
            "XLV" to 12.0,
            "XLF" to 13.0,
            "XLY" to 10.5,
            "XLC" to 9.0,
            "XLI" to 8.5,
            "XLP" to 6.0,
            "XLE" to 4.0,
            "XLU" to 2.5,
            "XLRE" to 2.3,
            "XLB" to 2.2
        )

        /**
         * Large members of each S&P 500 sector, keyed by the sector's ETF.
         */
        val sp500SectorSymbolMapping: Map<String, List<String>> = linkedMapOf(
            "XLK" to listOf("AAPL", "MSFT", "NVDA", "AVGO", "ORCL", "CRM", "ADBE", "AMD", "CSCO", "INTC"),
            "XLV" to listOf("LLY", "UNH", "JNJ", "MRK", "ABBV", "TMO", "ABT", "PFE", "AMGN", "DHR"),
            "XLF" to listOf("BRK-B", "JPM", "V", "MA", "BAC", "WFC", "GS", "MS", "AXP", "C"),
            "XLY" to listOf("AMZN", "TSLA", "HD", "MCD", "NKE", "LOW", "SBUX", "BKNG", "TJX"),
            "XLC" to listOf("GOOGL", "META", "NFLX", "DIS", "CMCSA", "VZ", "T", "TMUS"),
            "XLI" to listOf("GE", "CAT", "UNP", "HON", "RTX", "BA", "LMT", "DE", "UPS"),
            "XLP" to listOf("PG", "COST", "WMT", "KO", "PEP", "PM", "MO", "MDLZ", "CL"),
            "XLE" to listOf("XOM", "CVX", "COP", "EOG", "SLB", "MPC", "PSX", "OXY"),
            "XLU" to listOf("NEE", "SO", "DUK", "CEG", "AEP", "SRE", "D", "EXC"),
            "XLRE" to listOf("PLD", "AMT", "EQIX", "WELL", "SPG", "PSA", "O", "CCI"),
            "XLB" to listOf("LIN", "SHW", "APD", "ECL", "FCX", "NEM", "DOW", "NUE")
        )

        /**
         * The sector ETFs as one group (new quotes on each use).
         */
        val sp500SectorEtfStockQuoteGroup: StockQuoteGroup
            get() {
                val stockQuoteGroup = StockQuoteGroup.create("S&P 500 Sectors")
                stockQuoteGroup.stockQuoteList = spSectorNameMapping.keys.map { StockQuote.create(it) }.toMutableList()
                return stockQuoteGroup
            }

        /**
         * A group per sector holding its members, for the S&P 500 heat map.
         */
        val sp500StockQuoteGroupList: List<StockQuoteGroup>
            get() = sp500SectorSymbolMapping.map { (sectorSymbol, symbolList) ->
                buildStockQuoteGroup(spSectorNameMapping[sectorSymbol] ?: sectorSymbol, symbolList)
            }

        /**
         * Currency pairs, majors first.
         */
        val currencyGroupList: MutableList<StockQuoteGroup>
            get() = mutableListOf(
                buildStockQuoteGroup("Major", listOf("EURUSD=X", "USDJPY=X", "GBPUSD=X", "AUDUSD=X", "USDCAD=X", "USDCHF=X", "NZDUSD=X")),
                buildStockQuoteGroup("Cross", listOf("EURJPY=X", "EURGBP=X", "EURCHF=X", "GBPJPY=X", "AUDJPY=X")),
                buildStockQuoteGroup("Asia", listOf("USDCNY=X", "USDHKD=X", "USDTWD=X", "USDSGD=X", "USDKRW=X", "USDINR=X"))
            )

        /**
         * World stock indices by region.
         */
        val marketGroupList: MutableList<StockQuoteGroup>
            get() = mutableListOf(
                buildStockQuoteGroup("Americas", listOf("^GSPC", "^DJI", "^IXIC", "^RUT", "^GSPTSE", "^BVSP", "^MXX")),
                buildStockQuoteGroup("Europe", listOf("^FTSE", "^GDAXI", "^FCHI", "^STOXX50E", "^AEX", "^IBEX", "^SSMI")),
                buildStockQuoteGroup("Asia Pacific", listOf("^N225", "^HSI", "000001.SS", "399001.SZ", "^TWII", "^KS11", "^STI", "^AXJO", "^BSESN"))
            )

        private fun buildStockQuoteGroup(name: String, symbolList: List<String>): StockQuoteGroup {
            val stockQuoteGroup = StockQuoteGroup.create(name)
            stockQuoteGroup.stockQuoteList = symbolList.map { StockQuote.create(it) }.toMutableList()
            return stockQuoteGroup
        }

        /**
         * News site domain -> language code of its articles.
         */
        val siteLanguageMapping: Map<String, String> = mapOf(
            "money.cnn.com" to "en",
            "usatoday.com" to "en",
            "cnbc.com" to "en",
            "finance.yahoo.com" to "en",
            "businessinsider.com" to "en",
            "bloomberg.com" to "en",
            "businessweek.com" to "en",
            "thestreet.com" to "en",
            "wsj.com" to "en",
            "forbes.com" to "en",
            "marketwatch.com" to "en",
            "entrepreneur.com" to "en",
            "caijing.com.cn" to "zh-Hans",
            "ce.cn" to "zh-Hans",
            "finance.china.com.cn" to "zh-Hans",
            "finance.qq.com" to "zh-Hans",
            "finance.sina.com.cn" to "zh-Hans",
            "stock.sohu.com" to "zh-Hans"
        )

        /**
         * The 30 Dow Jones Industrial Average members.
         */
        val dowComponentStockSymbolList: List<String> = listOf(
            "AAPL", "AMGN", "AMZN", "AXP", "BA", "CAT", "CRM", "CSCO", "CVX", "DIS",
            "GS", "HD", "HON", "IBM", "JNJ", "JPM", "KO", "MCD", "MMM", "MRK",
            "MSFT", "NKE", "NVDA", "PG", "SHW", "TRV", "UNH", "V", "VZ", "WMT"
        )

        /**
         * Largest Nasdaq-100 members (a watchlist holds at most 50 symbols).
         */
        val nasdaq100SymbolList: List<String> = listOf(
            "AAPL", "MSFT", "NVDA", "AMZN", "META", "AVGO", "GOOGL", "GOOG", "TSLA", "COST",
            "NFLX", "AMD", "PEP", "ADBE", "LIN", "CSCO", "TMUS", "QCOM", "INTU", "AMAT",
            "TXN", "ISRG", "CMCSA", "AMGN", "BKNG", "HON", "VRTX", "ADP", "PANW", "GILD",
            "SBUX", "MU", "ADI", "LRCX", "MELI", "INTC", "MDLZ", "REGN", "KLAC", "CTAS",
            "SNPS", "CDNS", "PYPL", "MAR", "CRWD", "ASML", "ORLY", "CSX", "MRVL", "ABNB"
        )

        /**
         * Largest S&P 500 members (a watchlist holds at most 50 symbols).
         */
        val spComponentStockSymbolList: List<String> = listOf(
            "AAPL", "MSFT", "NVDA", "AMZN", "META", "GOOGL", "GOOG", "BRK-B", "AVGO", "TSLA",
            "LLY", "JPM", "UNH", "V", "XOM", "MA", "JNJ", "PG", "HD", "COST",
            "MRK", "ABBV", "CVX", "CRM", "BAC", "NFLX", "KO", "AMD", "PEP", "ORCL",
            "WMT", "TMO", "ADBE", "LIN", "MCD", "CSCO", "ACN", "ABT", "WFC", "DIS",
            "INTU", "QCOM", "DHR", "GE", "CAT", "VZ", "AMGN", "IBM", "TXN", "PFE"
        )
    }
}
