package com.velrivo.money

/**
 * Settings object whose shared instance and SQLite table scripts sit in the companion below.
 */
class Setting: BaseSetting() {
    /**
     * Companion properties are set in the order they are declared, so instance is built before
     * sqliteTableSqlDictionary is assigned. Code reached from buildSetting therefore must not read
     * the dictionary through the companion, because it is still null at that point. Moving
     * instance below the map would change this.
     */
    companion object {
        //region a. singleton instance
        val instance = buildSetting()

        /**
         * Maps each table name to the script that creates it. Keys match the table names exactly,
         * including case ("Article" and "ArticleHistory" against "article" or "user"). mapOf keeps
         * insertion order, so walking the map creates tables in the order written here.
         */
        val sqliteTableSqlDictionary: Map<String, String> = mapOf(
                "settings" to """
CREATE TABLE `settings` (
  `key` VARCHAR PRIMARY KEY NOT NULL ,
  `value` TEXT,
  `cloud` VARCHAR
);
""",
                "cache" to """
CREATE TABLE `cache` (
  `key` VARCHAR PRIMARY KEY NOT NULL,
  `value` TEXT,
  `expire` FLOAT
);
""",
                "snapshot" to """
CREATE TABLE `snapshot` (
  `key` VARCHAR PRIMARY KEY NOT NULL,
  `value` TEXT,
  `date` FLOAT
);
""",
                "appSetting" to """
CREATE TABLE `appSetting` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `version` VARCHAR,
  `type` VARCHAR,
  `content` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `appSetting_IX_created` ON `appSetting` (`created` DESC);
CREATE INDEX `appSetting_IX_updated` ON `appSetting` (`updated` DESC);
CREATE INDEX `appSetting_IX_timestamp` ON `appSetting` (`timestamp` DESC);
CREATE INDEX `appSetting_IX_sequence` ON `appSetting` (`sequence` DESC);
CREATE INDEX `appSetting_IX_state` ON `appSetting` (`state` DESC);
""",
                "Article" to """

CREATE TABLE `Article` (
  `articleId` VARCHAR PRIMARY KEY NOT NULL,
  `categoryId` VARCHAR,
  `articleUrl` VARCHAR,
  `title` VARCHAR,
  `source` VARCHAR,
  `content` TEXT,
  `status` INTEGER NOT NULL DEFAULT 0,
  `isMarked` INTEGER NOT NULL DEFAULT 0,
  `options` VARCHAR,
  `publishedDate` DOUBLE,
  `active` INTEGER NOT NULL DEFAULT 1
);
CREATE INDEX `Article_IX_CategoryId` ON `Article` (`categoryId` ASC);
CREATE INDEX `Article_IX_OrigianlId_CategoryId` ON `Article` (`articleId` ASC, `categoryId` ASC);
CREATE INDEX `Article_IX_Status` ON `Article` (`status` ASC);
);
""",

                "ArticleHistory" to """
CREATE TABLE `ArticleHistory` (
  `ArticleHistoryID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
  `ArticleId` VARCHAR,
  `CategoryId` VARCHAR,
  `CategoryName` VARCHAR,
  `ArticleUrl` VARCHAR,
  `AuthorId` VARCHAR,
  `Title` VARCHAR,
  `AddedDate` DOUBLE,
  `Content` TEXT
);
CREATE INDEX `ArticleHistory_IX_ArticleId` ON `ArticleHistory` (`ArticleId` ASC);
CREATE INDEX `ArticleHistory_IX_AddedDate` ON `ArticleHistory` (`AddedDate` DESC);
""",
                "StockQuoteHistory" to """
CREATE TABLE `StockQuoteHistory` (
  `StockQuoteHistoryID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
  `StockSymbol` VARCHAR,
  `AddedDate` FLOAT,
  `Content` TEXT
);
""",
                "stockQuoteNews" to """
CREATE TABLE `stockQuoteNews` (
  `id` INTEGER PRIMARY KEY NOT NULL,
  `symbol` VARCHAR,
  `type` TINYINT(4) NOT NULL,
  `url` VARCHAR(512) DEFAULT NULL,
  `image` VARCHAR(256) DEFAULT NULL,
  `title` TEXT,
  `summary` TEXT,
  `content` TEXT,
  `site` VARCHAR(128) DEFAULT NULL,
  `source` VARCHAR(128) DEFAULT NULL,
  `published` FLOAT,
  `created` FLOAT,
  `isRead` TINYINT(4) DEFAULT NULL
);
CREATE INDEX `stockQuoteNews_IX_symbol` ON `stockQuoteNews` (`symbol` DESC);
CREATE INDEX `stockQuoteNews_IX_type` ON `stockQuoteNews` (`type` DESC);
CREATE INDEX `stockQuoteNews_IX_site` ON `stockQuoteNews` (`site` DESC);
CREATE INDEX `stockQuoteNews_IX_published` ON `stockQuoteNews` (`published` DESC);
""",
                "announcement" to """
CREATE TABLE `announcement` (
  `id` INTEGER PRIMARY KEY NOT NULL,
  `type` TINYINT(4) NOT NULL,
  `target` TINYINT(4) NOT NULL,
  `title` VARCHAR(512) NOT NULL DEFAULT '',
  `content` TEXT,
  `isRead` TINYINT(4) DEFAULT NULL,
  `expire` FLOAT,
  `created` FLOAT
 );
CREATE INDEX `announcement_IX_channel` ON `announcement` (`type` DESC);
CREATE INDEX `announcement_IX_target` ON `announcement` (`target` DESC);
CREATE INDEX `announcement_IX_expire` ON `announcement` (`expire` DESC);
CREATE INDEX `announcement_IX_isRead` ON `announcement` (`isRead` DESC);
""",
                "newsArticle" to """
CREATE TABLE `newsArticle` (
  `id` INTEGER PRIMARY KEY NOT NULL,
  `type` TINYINT(4) NOT NULL,
  `url` VARCHAR(512) DEFAULT NULL,
  `imageUrl` VARCHAR(256) DEFAULT NULL,
  `site` VARCHAR(128) DEFAULT NULL,
  `title` TEXT,
  `summary` TEXT,
  `content` TEXT,
  `source` VARCHAR(128) DEFAULT NULL,
  `published` FLOAT,
  `created` FLOAT,
  `isRead` TINYINT(4) DEFAULT NULL
);
CREATE INDEX `newsArticle_IX_type` ON `newsArticle` (`type` DESC);
CREATE INDEX `newsArticle_IX_site` ON `newsArticle` (`site` DESC);
CREATE INDEX `newsArticle_IX_published` ON `newsArticle` (`published` DESC);
""",
                "symbolCategory" to """
CREATE TABLE `symbolCategory` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `customizedName` VARCHAR,
  `icon` VARCHAR,
  `color` VARCHAR,
  `parentId` VARCHAR,
  `system` INTEGER,
  `active` INTEGER,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `symbolCategory_IX_userId` ON `symbolCategory` (`userId` DESC);
CREATE INDEX `symbolCategory_IX_created` ON `symbolCategory` (`created` DESC);
CREATE INDEX `symbolCategory_IX_updated` ON `symbolCategory` (`updated` DESC);
CREATE INDEX `symbolCategory_IX_timestamp` ON `symbolCategory` (`timestamp` DESC);
CREATE INDEX `symbolCategory_IX_sequence` ON `symbolCategory` (`sequence` DESC);
CREATE INDEX `symbolCategory_IX_state` ON `symbolCategory` (`state` DESC);
""",
                "symbolCategoryMap" to """
CREATE TABLE `symbolCategoryMap` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `symbol` VARCHAR,
  `categoryId` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `symbolCategoryMap_IX_userId` ON `symbolCategoryMap` (`userId` DESC);
CREATE INDEX `symbolCategoryMap_IX_created` ON `symbolCategoryMap` (`created` DESC);
CREATE INDEX `symbolCategoryMap_IX_updated` ON `symbolCategoryMap` (`updated` DESC);
CREATE INDEX `symbolCategoryMap_IX_timestamp` ON `symbolCategoryMap` (`timestamp` DESC);
CREATE INDEX `symbolCategoryMap_IX_sequence` ON `symbolCategoryMap` (`sequence` DESC);
CREATE INDEX `symbolCategoryMap_IX_state` ON `symbolCategoryMap` (`state` DESC);
""",
                "assetSync" to """
CREATE TABLE `assetSync` (
  `userId` VARCHAR(50) NOT NULL,
  `asset` VARCHAR,
  `up` TINYINT(2) DEFAULT 0,
  `down` TINYINT(2) DEFAULT 0,
  PRIMARY KEY (userId, asset)
);
CREATE INDEX `assetSync_IX_up` ON `assetSync` (`up` DESC);
CREATE INDEX `assetSync_IX_down` ON `assetSync` (`down` DESC);
""",
                "user" to """
CREATE TABLE `user` (
  `userId` VARCHAR(50) PRIMARY KEY NOT NULL,
  `provider` VARCHAR(32) DEFAULT NULL,
  `providerId` VARCHAR(80) DEFAULT NULL,
  `name` VARCHAR(50) DEFAULT NULL,
  `avatar` VARCHAR(200) DEFAULT NULL,
  `avatarLarge` VARCHAR(200) DEFAULT NULL,
  `email` VARCHAR(80) DEFAULT NULL,
  `biography` TEXT,
  `location` VARCHAR(100) DEFAULT NULL,
  `website` VARCHAR(200) DEFAULT NULL,
  `birthday` FLOAT,
  `searchable` TINYINT(4) NOT NULL DEFAULT '1',
  `permission` VARCHAR(300) DEFAULT NULL,
  `friend` INTEGER DEFAULT NULL,
  `follower` INTEGER DEFAULT NULL,
  `following` INTEGER DEFAULT NULL,
  `bullish` INTEGER DEFAULT NULL,
  `bearish` INTEGER DEFAULT NULL,
  `cash` double DEFAULT NULL,
  `accountAmount` double DEFAULT NULL,
  `marketAmount` double DEFAULT NULL,
  `returnRate` FLOAT DEFAULT NULL,
  `returnRateYtd` FLOAT DEFAULT NULL,
  `returnRateDay` FLOAT DEFAULT NULL,
  `returnRateWeek` FLOAT DEFAULT NULL,
  `returnRateMonth` FLOAT DEFAULT NULL,
  `returnRateYear` FLOAT DEFAULT NULL,
  `created` FLOAT
);
""",
                "account" to """
CREATE TABLE `account` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `type` INTEGER,
  `icon` VARCHAR,
  `color` VARCHAR,
  `initialBalance` REAL,
  `currency` VARCHAR,
  `note` VARCHAR,
  `settings` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `account_IX_userId` ON `account` (`userId` DESC);
CREATE INDEX `account_IX_created` ON `account` (`created` DESC);
CREATE INDEX `account_IX_updated` ON `account` (`updated` DESC);
CREATE INDEX `account_IX_timestamp` ON `account` (`timestamp` DESC);
CREATE INDEX `account_IX_sequence` ON `account` (`sequence` DESC);
CREATE INDEX `account_IX_state` ON `account` (`state` DESC);
""",
                "accountGroup" to """
CREATE TABLE `accountGroup` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `icon` VARCHAR,
  `currency` VARCHAR,
  `color` VARCHAR,
  `accounts` VARCHAR,
  `note` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `accountGroup_IX_userId` ON `accountGroup` (`userId` DESC);
CREATE INDEX `accountGroup_IX_created` ON `accountGroup` (`created` DESC);
CREATE INDEX `accountGroup_IX_updated` ON `accountGroup` (`updated` DESC);
CREATE INDEX `accountGroup_IX_timestamp` ON `accountGroup` (`timestamp` DESC);
CREATE INDEX `accountGroup_IX_sequence` ON `accountGroup` (`sequence` DESC);
CREATE INDEX `accountGroup_IX_state` ON `accountGroup` (`state` DESC);
""",
                "event" to """
CREATE TABLE `event` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `accountId` VARCHAR,
  `type` INTEGER,
  `categoryId` VARCHAR,
  `transferAccountId` VARCHAR,
  `transferEventId` VARCHAR,
  `amount` REAL,
  `currency` VARCHAR,
  `payeeId` VARCHAR,
  `util` INTEGER,
  `templateId` VARCHAR,
  `paymentType` INTEGER,
  `paymentStatus` INTEGER,
  `placeId` VARCHAR,
  `photo` VARCHAR,
  `tags` VARCHAR,
  `note` VARCHAR,
  `search` VARCHAR,
  `data` VARCHAR,
  `date` REAL,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `event_IX_userId` ON `event` (`userId` DESC);
CREATE INDEX `event_IX_created` ON `event` (`created` DESC);
CREATE INDEX `event_IX_updated` ON `event` (`updated` DESC);
CREATE INDEX `event_IX_timestamp` ON `event` (`timestamp` DESC);
CREATE INDEX `event_IX_sequence` ON `event` (`sequence` DESC);
CREATE INDEX `event_IX_state` ON `event` (`state` DESC);
CREATE INDEX `event_IX_accountId` ON `event` (`accountId`);
CREATE INDEX `event_IX_type` ON `event` (`type`);
CREATE INDEX `event_IX_categoryId` ON `event` (`categoryId`);
CREATE INDEX `event_IX_currency` ON `event` (`currency`);
CREATE INDEX `event_IX_payeeId` ON `event` (`payeeId`);
CREATE INDEX `event_IX_util` ON `event` (`util`);
CREATE INDEX `event_IX_templateId` ON `event` (`templateId`);
CREATE INDEX `event_IX_paymentType` ON `event` (`paymentType`);
CREATE INDEX `event_IX_paymentStatus` ON `event` (`paymentStatus`);
CREATE INDEX `event_IX_placeId` ON `event` (`placeId`);
CREATE INDEX `event_IX_date` ON `event` (`date`);
""",
                "eventCategory" to """
CREATE TABLE `eventCategory` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `necessity` INTEGER,
  `customizedName` VARCHAR,
  `icon` VARCHAR,
  `color` VARCHAR,
  `parentId` VARCHAR,
  `system` INTEGER,
  `active` INTEGER,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `eventCategory_IX_userId` ON `eventCategory` (`userId` DESC);
CREATE INDEX `eventCategory_IX_created` ON `eventCategory` (`created` DESC);
CREATE INDEX `eventCategory_IX_updated` ON `eventCategory` (`updated` DESC);
CREATE INDEX `eventCategory_IX_timestamp` ON `eventCategory` (`timestamp` DESC);
CREATE INDEX `eventCategory_IX_sequence` ON `eventCategory` (`sequence` DESC);
CREATE INDEX `eventCategory_IX_state` ON `eventCategory` (`state` DESC);
""",
                "eventTag" to """
CREATE TABLE `eventTag` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `color` VARCHAR,
  `system` INTEGER,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `eventTag_IX_userId` ON `eventTag` (`userId` DESC);
CREATE INDEX `eventTag_IX_created` ON `eventTag` (`created` DESC);
CREATE INDEX `eventTag_IX_updated` ON `eventTag` (`updated` DESC);
CREATE INDEX `eventTag_IX_timestamp` ON `eventTag` (`timestamp` DESC);
CREATE INDEX `eventTag_IX_sequence` ON `eventTag` (`sequence` DESC);
CREATE INDEX `eventTag_IX_state` ON `eventTag` (`state` DESC);
""",
                "payment" to """
CREATE TABLE `payment` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `accountId` VARCHAR,
  `type` INTEGER,
  `categoryId` VARCHAR,
  `amount` REAL,
  `currency` VARCHAR,
  `payeeId` VARCHAR,
  `paymentType` INTEGER,
  `tags` VARCHAR,
  `search` VARCHAR,
  `frequency` INTEGER,
  `alertType` INTEGER,
  `note` VARCHAR,
  `date` REAL,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `payment_IX_userId` ON `payment` (`userId` DESC);
CREATE INDEX `payment_IX_created` ON `payment` (`created` DESC);
CREATE INDEX `payment_IX_updated` ON `payment` (`updated` DESC);
CREATE INDEX `payment_IX_timestamp` ON `payment` (`timestamp` DESC);
CREATE INDEX `payment_IX_sequence` ON `payment` (`sequence` DESC);
CREATE INDEX `payment_IX_state` ON `payment` (`state` DESC);
CREATE INDEX `payment_IX_accountId` ON `payment` (`accountId`);
""",
                "budget" to """
CREATE TABLE `budget` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `period` INTEGER,
  `dateStart` REAL,
  `dateEnd` REAL,
  `amount` REAL,
  `currency` VARCHAR,
  `categories` VARCHAR,
  `accounts` VARCHAR,
  `tags` VARCHAR,
  `alert100` INTEGER,
  `alert90` INTEGER,
  `alert75` INTEGER,
  `alertCustom` INTEGER,
  `note` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `budget_IX_userId` ON `budget` (`userId` DESC);
CREATE INDEX `budget_IX_created` ON `budget` (`created` DESC);
CREATE INDEX `budget_IX_updated` ON `budget` (`updated` DESC);
CREATE INDEX `budget_IX_timestamp` ON `budget` (`timestamp` DESC);
CREATE INDEX `budget_IX_sequence` ON `budget` (`sequence` DESC);
CREATE INDEX `budget_IX_state` ON `budget` (`state` DESC);
""",
                "goal" to """
CREATE TABLE `goal` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `amount` REAL,
  `initialAmount` REAL,
  `currency` VARCHAR,
  `dateDesired` REAL,
  `note` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `goal_IX_userId` ON `goal` (`userId` DESC);
CREATE INDEX `goal_IX_created` ON `goal` (`created` DESC);
CREATE INDEX `goal_IX_updated` ON `goal` (`updated` DESC);
CREATE INDEX `goal_IX_timestamp` ON `goal` (`timestamp` DESC);
CREATE INDEX `goal_IX_sequence` ON `goal` (`sequence` DESC);
CREATE INDEX `goal_IX_state` ON `goal` (`state` DESC);
""",
                "goalFulfill" to """
CREATE TABLE `goalFulfill` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `goalId` VARCHAR,
  `amount` REAL,
  `currency` VARCHAR,
  `note` VARCHAR,
  `date` REAL,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `goalFulfill_IX_userId` ON `goalFulfill` (`userId` DESC);
CREATE INDEX `goalFulfill_IX_created` ON `goalFulfill` (`created` DESC);
CREATE INDEX `goalFulfill_IX_updated` ON `goalFulfill` (`updated` DESC);
CREATE INDEX `goalFulfill_IX_timestamp` ON `goalFulfill` (`timestamp` DESC);
CREATE INDEX `goalFulfill_IX_sequence` ON `goalFulfill` (`sequence` DESC);
CREATE INDEX `goalFulfill_IX_state` ON `goalFulfill` (`state` DESC);
""",
                "payee" to """
CREATE TABLE `payee` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `email` VARCHAR,
  `note` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `payee_IX_userId` ON `payee` (`userId` DESC);
CREATE INDEX `payee_IX_created` ON `payee` (`created` DESC);
CREATE INDEX `payee_IX_updated` ON `payee` (`updated` DESC);
CREATE INDEX `payee_IX_timestamp` ON `payee` (`timestamp` DESC);
CREATE INDEX `payee_IX_sequence` ON `payee` (`sequence` DESC);
CREATE INDEX `payee_IX_state` ON `payee` (`state` DESC);
""",
                "currency" to """
CREATE TABLE `currency` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `symbol` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `currency_IX_userId` ON `currency` (`userId` DESC);
CREATE INDEX `currency_IX_created` ON `currency` (`created` DESC);
CREATE INDEX `currency_IX_updated` ON `currency` (`updated` DESC);
CREATE INDEX `currency_IX_timestamp` ON `currency` (`timestamp` DESC);
CREATE INDEX `currency_IX_sequence` ON `currency` (`sequence` DESC);
CREATE INDEX `currency_IX_state` ON `currency` (`state` DESC);
""",
                "place" to """
CREATE TABLE `place` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `address` VARCHAR,
  `geo` VARCHAR,
  `note` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `place_IX_userId` ON `place` (`userId` DESC);
CREATE INDEX `place_IX_created` ON `place` (`created` DESC);
CREATE INDEX `place_IX_updated` ON `place` (`updated` DESC);
CREATE INDEX `place_IX_timestamp` ON `place` (`timestamp` DESC);
CREATE INDEX `place_IX_sequence` ON `place` (`sequence` DESC);
CREATE INDEX `place_IX_state` ON `place` (`state` DESC);
""",
                "eventFilter" to """
CREATE TABLE `eventFilter` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `name` VARCHAR,
  `eventTypes` VARCHAR,
  `categories` VARCHAR,
  `currencies` VARCHAR,
  `paymentTypes` VARCHAR,
  `paymentStatus` VARCHAR,
  `tags` VARCHAR,
  `payees` VARCHAR,
  `valueRange` VARCHAR,
  `transfers` VARCHAR,
  `debts` VARCHAR,
  `search` VARCHAR,
  `misc` VARCHAR,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `eventFilter_IX_userId` ON `eventFilter` (`userId` DESC);
CREATE INDEX `eventFilter_IX_created` ON `eventFilter` (`created` DESC);
CREATE INDEX `eventFilter_IX_updated` ON `eventFilter` (`updated` DESC);
CREATE INDEX `eventFilter_IX_timestamp` ON `eventFilter` (`timestamp` DESC);
CREATE INDEX `eventFilter_IX_sequence` ON `eventFilter` (`sequence` DESC);
CREATE INDEX `eventFilter_IX_state` ON `eventFilter` (`state` DESC);
""",
                "note" to """
CREATE TABLE `note` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `title` VARCHAR,
  `tags` VARCHAR,
  `photo` VARCHAR,
  `note` VARCHAR,
  `date` REAL,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `note_IX_userId` ON `note` (`userId` DESC);
CREATE INDEX `note_IX_created` ON `note` (`created` DESC);
CREATE INDEX `note_IX_updated` ON `note` (`updated` DESC);
CREATE INDEX `note_IX_timestamp` ON `note` (`timestamp` DESC);
CREATE INDEX `note_IX_sequence` ON `note` (`sequence` DESC);
CREATE INDEX `note_IX_state` ON `note` (`state` DESC);
CREATE INDEX `note_IX_date` ON `note` (`date`);
""",
                "time" to """
CREATE TABLE `time` (
  `id` VARCHAR(32) PRIMARY KEY NOT NULL,
  `userId` VARCHAR(50) NOT NULL,
  `duration` INTEGER,
  `tags` VARCHAR,
  `photo` VARCHAR,
  `note` VARCHAR,
  `date` REAL,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1
);
CREATE INDEX `time_IX_userId` ON `time` (`userId` DESC);
CREATE INDEX `time_IX_created` ON `time` (`created` DESC);
CREATE INDEX `time_IX_updated` ON `time` (`updated` DESC);
CREATE INDEX `time_IX_timestamp` ON `time` (`timestamp` DESC);
CREATE INDEX `time_IX_sequence` ON `time` (`sequence` DESC);
CREATE INDEX `time_IX_state` ON `time` (`state` DESC);
CREATE INDEX `time_IX_date` ON `time` (`date`);
""",
                "subscription" to """
CREATE TABLE `subscription` (
  `userId` VARCHAR(50) NOT NULL,
  `provider` VARCHAR,
  `productId` VARCHAR,
  `priceId` VARCHAR,
  `subscriptionId` VARCHAR,
  `email` VARCHAR,
  `receipt` VARCHAR,
  `subscriptionDate` REAL DEFAULT 0,
  `expireDate` REAL DEFAULT 0,
  `validateDate` REAL DEFAULT 0,
  `sequence` REAL DEFAULT 0,
  `created` REAL DEFAULT 0,
  `updated` REAL DEFAULT 0,
  `state` TINYINT(2) DEFAULT 1,
  `timestamp` REAL DEFAULT 1,

	PRIMARY KEY (`userId`, `provider`, `productId`)
);
CREATE INDEX `subscription_IX_userId` ON `subscription` (`userId` DESC);
CREATE INDEX `subscription_IX_created` ON `subscription` (`created` DESC);
CREATE INDEX `subscription_IX_updated` ON `subscription` (`updated` DESC);
CREATE INDEX `subscription_IX_timestamp` ON `subscription` (`timestamp` DESC);
CREATE INDEX `subscription_IX_sequence` ON `subscription` (`sequence` DESC);
CREATE INDEX `subscription_IX_state` ON `subscription` (`state` DESC);
""",
        )

        /**
         * Returns a Setting that is already loaded, so no caller ever sees one before
         * loadSettingDictionary has run. Each call makes a new object that is separate from
         * instance. Loading one does not change the other.
         */
        fun buildSetting(): Setting {
            val setting = Setting()
            // Runs before the return, so the object is filled before it leaves this function.
            setting.loadSettingDictionary()

            return setting
        }

        /**
         * Reloads into the existing instance instead of building a new one. instance is a val, so
         * every reference already held elsewhere stays valid and reads the new values.
         */
        fun reloadSetting() {
            instance.loadSettingDictionary()
            // Kept after the load. Swapping the two lines would reset observers while the old
            // values are still in place.
            SettingObserver.instanceListResetAll()
        }
        //endregion

        // region g. setting definitions
        fun settingKeyInCloud(key: String) : Boolean {
            // True only when settingKeysInCloud contains the key. Any key missing from it yields
            // false.
            return settingKeysInCloud.contains(key)
        }
        // endregion
    }

}
