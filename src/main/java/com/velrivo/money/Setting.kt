/*
 * Holds the program's settings as one shared Setting object, together with the SQL that creates
 * the local SQLite tables and seeds the settings table. The companion builds instance once through
 * buildSetting, which runs loadSettingDictionary before the object is handed out. reloadSetting
 * reruns that load on the same object and then calls SettingObserver.instanceListResetAll. Each
 * property getter passes its name literal to a text, bool, int, float or date value helper, and
 * each setter wraps the new value with the matching item helper and saves it at once, so no value
 * is held in this class. initialSettingKeySqlDictionary maps the same names to REPLACE INTO
 * statements for the settings table, and settingKeyInCloud answers, by exact name, whether a
 * setting is kept in the cloud.
 */
package com.velrivo.money

import java.util.Date

/**
 * Extends BaseSetting, so the value and item helpers, loadSettingDictionary and the save call all
 * come from the base class; this class adds name literals and types. To add a setting, declare a
 * property here and use one spelling in its getter and setter. Add a seed statement under that
 * same name in initialSettingKeySqlDictionary, and add a settingKeysInCloud entry if the setting
 * should be kept in the cloud. reloadSetting reaches only the object stored in instance, so a
 * Setting made by calling the constructor or buildSetting directly keeps whatever it loaded.
 */
class Setting: BaseSetting() {
    /**
     * Companion properties are set in the order they are declared, so instance is built before
     * sqliteTableSqlDictionary is assigned. Code reached from buildSetting therefore must not read
     * the dictionary through the companion, because it is still null at that point. Moving
     * instance below the map would change this.
     *
     * The keys and stored strings below are not dictionary words, so the IDE spell-check
     * inspection is turned off for the whole companion object rather than entry by entry; this has
     * no effect at runtime.
     */
    @Suppress("SpellCheckingInspection")
    companion object {
        //region a. singleton instance
        /**
         * Java-style accessor of instance, which many callers write as Setting.getInstance().
         * The property keeps its own JVM name so that the two do not clash.
         */
        fun getInstance(): Setting = instance

        /**
         * Built once, eagerly, while the companion's properties are initialized, so the first use
         * of the companion runs buildSetting and the settings load. Like the table dictionary,
         * initialSettingKeySqlDictionary and settingKeysInCloud are declared further down. They
         * are still null while buildSetting runs, so a call to settingKeyInCloud from that path
         * would read a null list. This reference is never reassigned afterwards. reloadSetting
         * therefore refreshes the same object in place, and every holder of it sees the reloaded
         * values.
         */
        @get:JvmName("instanceValue")
        val instance = buildSetting()

        /**
         * Maps each table name to the SQL that creates that table. Every key here matches the name
         * in its CREATE TABLE, and mapOf keeps the declared order when the map is iterated. A
         * value can hold several statements separated by semicolons, for example a CREATE TABLE
         * followed by its CREATE INDEX lines, so whatever runs a value must run each statement in
         * it. SQLite ignores declared lengths such as VARCHAR(32), so a 40-character id is stored
         * without error. The primary key on the settings table's key column lets a REPLACE INTO
         * seed statement overwrite an existing row.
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
         * Creates a new Setting and loads it before returning, so this method never returns an
         * unloaded object. Every call builds a separate object. Only the object kept in instance
         * is returned by getInstance and refreshed by reloadSetting, so a second object built here
         * keeps its own loaded state and does not follow later reloads.
         */
        fun buildSetting(): Setting {
            val setting = Setting()
            // Setting declares no initializer of its own, so this call fills the object before it
            // is returned. instance is assigned from this result. The only other call to the load
            // in this class is in reloadSetting, which runs only when it is called.
            setting.loadSettingDictionary()

            return setting
        }

        /**
         * Refreshes the shared object in place instead of replacing it. References that
         * getInstance has already handed out stay valid and see the reloaded values. A Setting
         * built separately through buildSetting is left as it was.
         */
        fun reloadSetting() {
            instance.loadSettingDictionary()
            // Runs after the load, so the observer reset happens once the shared object has been
            // refreshed. Swapping the two lines would run the reset before the refresh.
            SettingObserver.instanceListResetAll()
        }
        //endregion

        val initialSettingKeySqlDictionary = mapOf(
            "eventColorExpense" to "REPLACE INTO settings(key, value, cloud) VALUES('W2WtUNvqUkM8sC9iso9+skr0', '', '00000000');",
            "eventColorIncome" to "REPLACE INTO settings(key, value, cloud) VALUES('W2WtUNvqUkM8sCt+/kbxWS00', '', '00000000');",
            "eventColorTransfer" to "REPLACE INTO settings(key, value, cloud) VALUES('W2WtUNvqUkM8stvF/f=7WL9F', '', '00000000');",
            "valueColorUp" to "REPLACE INTO settings(key, value, cloud) VALUES('QLapQf9qUkM8st9Y', '', '00000000');",
            "valueColorDown" to "REPLACE INTO settings(key, value, cloud) VALUES('QLapQf9qUkM8sCv8Qki0', '', '00000000');",
            "eventGroupingTypeList" to "REPLACE INTO settings(key, value, cloud) VALUES('W2WtUNv4sLbesot+Wev=so9ml263', '', '00000000');",
            "stockWatchlists" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kx2/2vuloMHshv7', '', '00000000');",
            "portfolioList" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8Kot7QB00', '', '00000000');",
            "homeStockList" to "REPLACE INTO settings(key, value, cloud) VALUES('lobxW963Uk6ZKot7QB00', '', '00000000');",
            "stockNoteList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxzUhvtKot7QB00', '', '00000000');",
            "stockOptionList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxEs4vHUk=ml263', '', '00000000');",
            "stockScreenList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/hntWf=ml263', '', '00000000');",
            "backtestingList" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQml263', '', '00000000');",
            "marketStockList" to "REPLACE INTO settings(key, value, cloud) VALUES('UfaFlk93rhv8/kxml263', '', '00000000');",
            "stockComparisonList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxqUkeY/2nHskb+Kot7QB00', '', '00000000');",
            "alertEmailList" to "REPLACE INTO settings(key, value, cloud) VALUES('/fMtsNvaUfaHUgMHshS0', '', '00000000');",
            "alertSmsList" to "REPLACE INTO settings(key, value, cloud) VALUES('/fMtsNvKU26ml263', '', '00000000');",
            "symbolNameMappingList" to "REPLACE INTO settings(key, value, cloud) VALUES('shtx/LbpKLaxWreds4GHULQml263', '', '00000000');",
            "exchangeCommissionList" to "REPLACE INTO settings(key, value, cloud) VALUES('W2duloa+Wk9qUkexl267lfb+Kot7QB00', '', '00000000');",
            "rssFeedList" to "REPLACE INTO settings(key, value, cloud) VALUES('sN67vL9tWgMHshS0', '', '00000000');",
            "tagList" to "REPLACE INTO settings(key, value, cloud) VALUES('QoaNKot7QB00', '', '00000000');",
            "tagDictionary" to "REPLACE INTO settings(key, value, cloud) VALUES('QoaNvotuQot8ULaFJS00', '', '00000000');",
            "unlistedSymboldList" to "REPLACE INTO settings(key, value, cloud) VALUES('Qf=pl263WfvKJfejUkMCKot7QB00', '', '00000000');",
            "stockChartConfigList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxqloaFQg68ULWHW3MHshS0', '', '00000000');",
            "backtestingStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQKQobul36P/2n3Skb+WLtN', '', '00000000');",
            "technicalAnalysisStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Qo9ulo=H/kapSf=dU4t7l26KQobul36P/2n3Skb+WLtN', '', '00000000');",
            "generalStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Wk9+W2ndUa63Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "oneDayStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Uk=tvoa=rhv8/kxqloaFQg68ULWHWY00', '', '00000000');",
            "fiveDayStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('WLtkWrvdJ963Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "oneMonthStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Uk=tKfb+QodKQobul36P/2n3Skb+WLtN', '', '00000000');",
            "threeMonthStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('QodFWf96Uk=3la63Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "sixMonthStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('sktiKfb+QodKQobul36P/2n3Skb+WLtN', '', '00000000');",
            "oneYearStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Uk=tff9dst63Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "twoYearStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Q4Q8ff9dst63Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "fiveYearStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('WLtkW9tt/2nKQobul36P/2n3Skb+WLtN', '', '00000000');",
            "maxStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Ufairhv8/kxqloaFQg68ULWHWY00', '', '00000000');",
            "minutelyOneStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Uft+Q2vtU4tEUL9KQobul36P/2n3Skb+WLtN', '', '00000000');",
            "minutelyFiveStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Uft+Q2vtU4tol2Wtrhv8/kxqloaFQg68ULWHWY00', '', '00000000');",
            "minutelyFifteenStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Uft+Q2vtU4tolfW3Wf9+rhv8/kxqloaFQg68ULWHWY00', '', '00000000');",
            "minutelyThirtyStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Uft+Q2vtU4trlotFQ4tKQobul36P/2n3Skb+WLtN', '', '00000000');",
            "hourlyStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('lobesLM=rhv8/kxqloaFQg68ULWHWY00', '', '00000000');",
            "dailyStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('WoaHU4tKQobul36P/2n3Skb+WLtN', '', '00000000');",
            "weeklyStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Qk9tlkM=rhv8/kxqloaFQg68ULWHWY00', '', '00000000');",
            "dayStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Woa=rhv8/kxqloaFQg68ULWHWY00', '', '00000000');",
            "weekStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Qk9tle63Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "monthStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Ufb+QodKQobul36P/2n3Skb+WLtN', '', '00000000');",
            "quarterStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('s29dsNvtst63Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "yearStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Jf9dst63Uk6ZSkddsNvqUk=Llfs0', '', '00000000');",
            "cryptoConversions" to "REPLACE INTO settings(key, value, cloud) VALUES('/hn=s4v8Skb+QL9Fskt8UNm0', '', '00000000');",
            "currencyConversions" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+/htqUk=kW2n7lfb+sY00', '', '00000000');",
            "mortgageAmortizations" to "REPLACE INTO settings(key, value, cloud) VALUES('UfbFQoQdWk9GUfbFQotX/2vHUk=7', '', '00000000');",
            "draftArticleList" to "REPLACE INTO settings(key, value, cloud) VALUES('W4ndWNvGsNvH/kMtKot7QB00', '', '00000000');",
            "noteList" to "REPLACE INTO settings(key, value, cloud) VALUES('ULb3WrMHshS0', '', '00000000');",
            "reminderList" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9xlf=CW2nml263', '', '00000000');",
            "gatePortfolioChartFree" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W9G8sNvLUkMHU36P/2n3vNntWS00', 'Q4neWS00', '');",
            "gateUseSignalRecovery" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W997W96HWk=dUant/kbkW2n=', 'Q4neWS00', '');",
            "gateHideAppInOneInApp" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3WrdHWo9Gs4GnUCb+Wrt+S2GY', 'WLapskr0', '');",
            "gateTtgPromo" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W9v3WeGFUke8', 'WLapskr0', '');",
            "gateTggNotificationExternalSafari" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W9vNW3=8QotLlf6dQot8UC9iQo9FULaprkaL/2nH', 'Q4neWS00', '');",
            "gateAdRefreshVisibleOnly" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3WraCrL9LsL97laWHsktjUo9EULM=', 'WLapskr0', '');",
            "gateUniversalSubscription" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W99+l2WtsN6dUa6e/N6usLtYQot8UT00', 'WLapskr0', '');",
            "gateSaveSubsctiptionInfo" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W96dQL9KQfn7/hvHs4vHUk=nULW8', 'Q4neWS00', '');",
            "gateTraditionalUniversalSubscription" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W9vF/fvHQot8ULap9f=HQL9Fskaprh9jsk6Fl2G3lfb+', 'Q4neWS00', '');",
            "defaultCurrency" to "REPLACE INTO settings(key, value, cloud) VALUES('Wo9L/29pQg6esNntUL6=', '', '');",
            "reportCurrency" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9YUhn3Sh9FsL9+/hC0', '', '');",
            "currencyRateMapping" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+/htD/2vtKfaYsot+WY00', '', '');",
            "emailLoginUser" to "REPLACE INTO settings(key, value, cloud) VALUES('WfedlfMmUkQHUt97W2A0', '', '');",
            "currentUserToken" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+Qa97W2nrUkxtUT00', '', '');",
            "demoUserAllowed" to "REPLACE INTO settings(key, value, cloud) VALUES('Wo9xUe97W2nGUoM8Qk9C', 'Q4neWS00', '');",
            "demoUserEdit" to "REPLACE INTO settings(key, value, cloud) VALUES('Wo9xUe97W2naWot3', 'Q4neWS00', '');",
            "demoUserId" to "REPLACE INTO settings(key, value, cloud) VALUES('Wo9xUe97W2nnWB00', '9aWZQtHjUuWV/t9pStsim2WpJu9qrari6e9vmT00', '');",
            "lastDownSyncVersionPrefix" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7Qgv8Qk=KJf=u9L9Fskt8UtGFWfWHJB00', 'Uoa7Qgv8Qk=KJf=u9ug0', '');",
            "lastUpSyncVersionPrefix" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7Qa9Yrht+/eWtsN6HUk=SsL9Ll2T0', 'Uoa7Qa9Yrht+/e/M', '');",
            "lastLocalUpdateVersionPrefix" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QgM8/kap92GC/2vt9L9Fskt8UtGFWfWHJB00', 'Uoa7QgM8/kap92GC/2vt9ug0', '');",
            "forceMergeDataAfterSignIn" to "REPLACE INTO settings(key, value, cloud) VALUES('WLbF/k96W2nNWrvdQoaGWNvtst6HWk=nUT00', 'Q4neWS00', '');",
            "ydataparam" to "REPLACE INTO settings(key, value, cloud) VALUES('JfvdQoaY/2ndUS00', '', '');",
            "hasDoneInitialSetup" to "REPLACE INTO settings(key, value, cloud) VALUES('loa7vob+Wrt+l2vH/fMKW2vesB00', 'WLapskr0', '');",
            "currentAccountId" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+Qgau/kbeUNvnWB00', '', '');",
            "currentAccountGroupId" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+Qgau/kbeUNv4sLbesgtC', 'skt+WkMt', '');",
            "currentEventFilterId" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+Qg9kWf=3vLtpQo9FDfS0', 'ULbCWS00', '');",
            "eventWeekValueAggregateBySum" to "REPLACE INTO settings(key, value, cloud) VALUES('W2WtUNv2Wf9Z9LapQf9GWkQFWfQdQo9wJ96eUS00', 'Q4neWS00', '');",
            "eventDateAggregateType" to "REPLACE INTO settings(key, value, cloud) VALUES('W2WtUNvg/2vtSfQNsL9N/2vt94tYWS00', '6S00', '');",
            "widgetDateRangeType" to "REPLACE INTO settings(key, value, cloud) VALUES('QktCWk93voa3W9ndULQt94tYWS00', '6Y00', '');",
            "timelineWeekValueView" to "REPLACE INTO settings(key, value, cloud) VALUES('QotxWfMHUL92Wf9Z9LapQf9flf9h', 'Q4neWS00', '');",
            "timelineShowDetail" to "REPLACE INTO settings(key, value, cloud) VALUES('QotxWfMHUL9Klobhvo93/ftp', 'Q4neWS00', '');",
            "timelineAggregateType" to "REPLACE INTO settings(key, value, cloud) VALUES('QotxWfMHUL9GWkQFWfQdQo9rJ2Gt', 'Q4neWS00', '');",
            "eventShowPdf" to "REPLACE INTO settings(key, value, cloud) VALUES('W2WtUNvKlobhrovL', 'Q4neWS00', '');",
            "reportShowPdf" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9YUhn3rkd8QeGCWT00', 'Q4neWS00', '');",
            "reportBalanceChart" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9YUhn3SLap/f=uWr6P/2n3', 'Q4neWS00', '');",
            "reportDateSumChart" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9YUhn3voa3W96eUr6P/2n3', 'Q4neWS00', '');",
            "serverStockChartEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frhv8/kxqloaFQg9+/fnpWfS0', 'Q4neWS00', '');",
            "serverStockChartStreamerOnly" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frhv8/kxqloaFQa63sL9dUf9FKk=pJS00', 'Q4neWS00', '');",
            "serverStockChartAdvencedOnly" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frhv8/kxqloaFQgaCQL9+/k9CKk=pJS00', 'WLapskr0', '');",
            "serverStockEarningList" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frhv8/kxa/2n+lf=NKot7QB00', 'Q4neWS00', '');",
            "serverStockDetailEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frhv8/kxgW2vdlfMaULajUo9C', 'Q4neWS00', '');",
            "serverStockNewsEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frhv8/kxzW2Q7vf=d/LMtWB00', 'Q4neWS00', '');",
            "stockUploadEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kx9soM8/fvaULajUo9C', 'Q4neWS00', '');",
            "stockUploadDailyLimit" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kx9soM8/fvg/ftpJrMHUft3', 'mKB0', '');",
            "stockUploadDailyCount" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kx9soM8/fvg/ftpJr68Qf=3', 'mB00', '');",
            "stockUploadLastDate" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kx9soM8/fvm/263voa3WS00', 'mB00', '');",
            "taskHttpEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('Qoa7l3d3Q4GaULajUo9C', 'Q4neWS00', '');",
            "taskHttpBatchSize" to "REPLACE INTO settings(key, value, cloud) VALUES('Qoa7l3d3Q4Gw/2vula6HJLr0', 'mKB0', '');",
            "taskHttpDailyLimit" to "REPLACE INTO settings(key, value, cloud) VALUES('Qoa7l3d3Q4Gg/ftpJrMHUft3', 'mKB0', '');",
            "taskHttpDailyCount" to "REPLACE INTO settings(key, value, cloud) VALUES('Qoa7l3d3Q4Gg/ftpJr68Qf=3', 'mB00', '');",
            "taskHttpLastDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Qoa7l3d3Q4Gm/263voa3WS00', 'mB00', '');",
            "httpProxyServers" to "REPLACE INTO settings(key, value, cloud) VALUES('l4v3saGFUhd=rk9FQL9FsY00', '6KS+mugMIuseIuC=', '');",
            "httpProxyPort" to "REPLACE INTO settings(key, value, cloud) VALUES('l4v3saGFUhd=robFQB00', '6KghzB00', '');",
            "chartSqliteCacheEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvKsfMHQo9q/f6PWr9+/fnpWfS0', 'Q4neWS00', '');",
            "serverSyncEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frht+/39+/fnpWfS0', 'Q4neWS00', '');",
            "serverSyncLastDate" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9Frht+/3Mdshvg/2vt', 'mB00', '');",
            "forceResetCacheBeforeDate" to "REPLACE INTO settings(key, value, cloud) VALUES('WLbF/k9DW26tQg6d/kdtSL9LUhntvoa3WS00', 'mB00', '');",
            "lastForceResetCacheDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QgW8sL6trL97W2vq/f6PWrvdQor0', 'mB00', '');",
            "yahooFinanceApiServerIp" to "REPLACE INTO settings(key, value, cloud) VALUES('JfaPUkbolf=dUL6tS2GHrk9FQL9FD2B0', 'zKT+mKm=IuS3IuSh', '');",
            "yahooFinanceApiServerDomain" to "REPLACE INTO settings(key, value, cloud) VALUES('JfaPUkbolf=dUL6tS2GHrk9FQL9Fvobx/ft+', 'shvFWfaxW2ndsoC+WLt+/f=uWD==/fd8UF=uUk30', '');",
            "yahooFinanceApiUseDns" to "REPLACE INTO settings(key, value, cloud) VALUES('JfaPUkbolf=dUL6tS2GH926tvo=7', 'WLapskr0', '');",
            "nonTradingFullDays" to "REPLACE INTO settings(key, value, cloud) VALUES('ULb+94ndWot+W3WeUoMg/2t7', 'muBFmD3YmD3Ym2YFmqAMIKBMIKgi1qAYmugxmqAxmK95muBFmD3Y6w3YmNYFmqAMIKBeIKmM1qAYmugxmqsxmq95muBFmD3YzD3Y6NYFmqAMIKgMIKAe1qAYmugxmKAxmuv5muBFmj3YmD3M6hYFmqAFIKBFIKAM1qAYmuAxmqSxmK95muBFmj3Y6D37m4YFmqAFIKBhIKB31qAYmuAxmqCxmq95muBFmj3MmD3F64YFmqAFIKgFIKAk', '');",
            "nonTradingHalfDays" to "REPLACE INTO settings(key, value, cloud) VALUES('ULb+94ndWot+W3ddUoWg/2t7', 'muBFmD3MmD3F6NYFmqAFIKgMIKAe', '');",
            "disabledChineseStockExchanges" to "REPLACE INTO settings(key, value, cloud) VALUES('Wot7/fnpWfvqlot+W26trhv8/kxaJo6P/f=NW2m0', 'reP0', '');",
            "deltaValueViewPercentageTop" to "REPLACE INTO settings(key, value, cloud) VALUES('Wo9pQoaf/fMeW9WHW2QSW2nuWf=3/fQt9obY', 'WLapskr0', '');",
            "showRealtimeInterval" to "REPLACE INTO settings(key, value, cloud) VALUES('skd8Qent/fM3lfetDf=3W2nk/fY0', 'WLapskr0', '');",
            "adRequestIDFA" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvDW2aeW263DrvoSS00', 'Q4neWS00', '');",
            "enableInHouseAd" to "REPLACE INTO settings(key, value, cloud) VALUES('Wf=d/LMtDf=AUh97WraC', 'WLapskr0', '');",
            "fallbackBannerAdHighToInHouse" to "REPLACE INTO settings(key, value, cloud) VALUES('WLapUond/kxw/f=+W2nGWgdHWkdrU3t+Dobeskr0', 'WLapskr0', '');",
            "admobBannerHighInterval" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknw/f=+W2nAlfQPDf=3W2nk/fY0', 'mKr0', '');",
            "admobBannerHighLastDate" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknw/f=+W2nAlfQPKoa7QgvdQor0', 'mB00', '');",
            "adRectangleTableFooter" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvDWf63/f=NUo9r/fnpWrW8UhvtsT00', 'Q4neWS00', '');",
            "adRectangleTableFooterAmazonRatio" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvDWf63/f=NUo9r/fnpWrW8UhvtsCax/2H8UtndQot8', 'mB00', '');",
            "adBannerTableFooter" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvw/f=+W2nr/fnpWrW8UhvtsT00', 'WLapskr0', '');",
            "adBannerTableFooterAmazonRatio" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvw/f=+W2nr/fnpWrW8UhvtsCax/2H8UtndQot8', 'mB00', '');",
            "adNativeTableFooter" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvz/2vHQL9r/fnpWrW8UhvtsT00', 'WLapskr0', '');",
            "adNativeTableFooterSmall" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvz/2vHQL9r/fnpWrW8Uhvtst6x/fMp', 'Q4neWS00', '');",
            "adBannerTableCell" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvw/f=+W2nr/fnpWr6tUoY0', 'WLapskr0', '');",
            "adBannerTableCellLarge" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvw/f=+W2nr/fnpWr6tUoMm/2nNWS00', 'Q4neWS00', '');",
            "adBannerTableCellAmazonRatio" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvw/f=+W2nr/fnpWr6tUoMGUfaXUk=D/2vHUY00', 'mB00', '');",
            "admobInterstitial" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknnUNvtsN63l2vH/fY0', 'WLapskr0', '');",
            "admobInterstitialPageDelaySecond" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknnUNvtsN63l2vH/fMS/fQtvo9p/2tKWf68ULS0', '6T00', '');",
            "admobInterstitialLimitHour" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknnUNvtsN63l2vH/fMmlfeHQgd8Q2A0', 'mS00', '');",
            "admobInterstitialInitialDelayHour" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknnUNvtsN63l2vH/fMnULt3lfapvo9p/2tAUh9F', 'muS0', '');",
            "admobInterstitialAppActiveInterval" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknnUNvtsN63l2vH/fMGs4GG/hvHQL9nUNvtsNWdUB00', 'm7B0', '');",
            "admobInterstitialLastDate" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknnUNvtsN63l2vH/fMm/263voa3WS00', 'mB00', '');",
            "admobInterstitialPreviousDate" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknnUNvtsN63l2vH/fMSsL9klfbes3vdQor0', 'mB00', '');",
            "admobAppOpenAd" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGs4GEso9+SfS0', 'WLapskr0', '');",
            "admobAppOpenAdPageDelaySecond" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGs4GEso9+SfvS/fQtvo9p/2tKWf68ULS0', 'mT00', '');",
            "admobAppOpenAdLimitHour" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGs4GEso9+SfvmlfeHQgd8Q2A0', 'zB00', '');",
            "admobAppOpenAdInitialDelayHour" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGs4GEso9+SfvnULt3lfapvo9p/2tAUh9F', 'muS0', '');",
            "admobAppOpenAdLastDate" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGs4GEso9+Sfvm/263voa3WS00', 'mB00', '');",
            "admobAppOpenAdPreviousDate" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGs4GEso9+SfvSsL9klfbes3vdQor0', 'mB00', '');",
            "facebookBannerAdRatio" to "REPLACE INTO settings(key, value, cloud) VALUES('WLauWfn8Ukxw/f=+W2nGWandQot8', 'mwiY', '');",
            "facebookInterstitialAdRatio" to "REPLACE INTO settings(key, value, cloud) VALUES('WLauWfn8UkxnUNvtsN63l2vH/fMGWandQot8', 'mwiY', '');",
            "facebookInterstitial" to "REPLACE INTO settings(key, value, cloud) VALUES('WLauWfn8UkxnUNvtsN63l2vH/fY0', 'Q4neWS00', '');",
            "facebookInterstitialLimitHour" to "REPLACE INTO settings(key, value, cloud) VALUES('WLauWfn8UkxnUNvtsN63l2vH/fMmlfeHQgd8Q2A0', '6T00', '');",
            "facebookInterstitialInitialDelayHour" to "REPLACE INTO settings(key, value, cloud) VALUES('WLauWfn8UkxnUNvtsN63l2vH/fMnULt3lfapvo9p/2tAUh9F', 'muS0', '');",
            "facebookInterstitialLastDate" to "REPLACE INTO settings(key, value, cloud) VALUES('WLauWfn8UkxnUNvtsN63l2vH/fMm/263voa3WS00', 'mB00', '');",
            "facebookInterstitialPreviousDate" to "REPLACE INTO settings(key, value, cloud) VALUES('WLauWfn8UkxnUNvtsN63l2vH/fMSsL9klfbes3vdQor0', 'mB00', '');",
            "admobAdAutoRefresh" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGWgaeQobDWfWFW26P', 'WLapskr0', '');",
            "admobAdAutoRefreshInterval" to "REPLACE INTO settings(key, value, cloud) VALUES('/fvxUknGWgaeQobDWfWFW26PDf=3W2nk/fY0', '6KB0', '');",
            "forceShowAds" to "REPLACE INTO settings(key, value, cloud) VALUES('WLbF/k9KlobhSfv7', 'WLapskr0', '');",
            "rewardedAdFundPerClick" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9h/2nCWfvGWgWeULvSW2nqUotulY00', '6KBY', '');",
            "allowRating" to "REPLACE INTO settings(key, value, cloud) VALUES('/fMpUhQD/2vHULs0', 'Q4neWS00', '');",
            "ratingAppActiveInterval" to "REPLACE INTO settings(key, value, cloud) VALUES('sLa3lf=NS2GYSf63l2WtDf=3W2nk/fY0', 'm7T0', '');",
            "isInAppStore" to "REPLACE INTO settings(key, value, cloud) VALUES('l26nUCaYsa63Uhnt', 'WLapskr0', '');",
            "dailyRatingRemindDays" to "REPLACE INTO settings(key, value, cloud) VALUES('WoaHU4tD/2vHULQDWfeHULvg/2t7', '6S00', '');",
            "ratingRemindOnce" to "REPLACE INTO settings(key, value, cloud) VALUES('sLa3lf=NrL9xlf=CKk=uWS00', 'WLapskr0', '');",
            "ratingRemindOnceForPremium" to "REPLACE INTO settings(key, value, cloud) VALUES('sLa3lf=NrL9xlf=CKk=uWrW8stGFWfeHQf30', 'Q4neWS00', '');",
            "portfolioCalculateProfit" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8Skap/h9p/2vtr4n8WLt3', 'Q4neWS00', '');",
            "portfolioCalculateDividend" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8Skap/h9p/2vtvotklfvtULS0', 'Q4neWS00', '');",
            "portfolioCalculateSplit" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8Skap/h9p/2vtrhGpl2S0', 'Q4neWS00', '');",
            "portfolioHideCommission" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8DotCWr68UfeHsh6HUki0', 'WLapskr0', '');",
            "portfolioComparisonByPortfolioValue" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkbxsoaFl268UCn=robFQoW8Uot89LapQfr0', 'Q4neWS00', '');",
            "portfolioUpdateWithExtended" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot892GC/2vt9kt3lg9iQo9+Wo9C', 'WLapskr0', '');",
            "portfolioShowCalculatedDividend" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rkd8Q36dUo6eUoa3Wfvgl2WHWo9+WB00', 'WLapskr0', '');",
            "frequentlyUsedCategoryDictionary" to "REPLACE INTO settings(key, value, cloud) VALUES('WNnts29tUNvpJ997Wfvq/2vtWkbFJrvH/hvHUk=dsNC0', '', '');",
            "portfolioTransactionWeekValueView" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot894ndUN6d/hvHUk=2Wf9Z9LapQf9flf9h', 'Q4neWS00', '');",
            "portfolioTransactionAggregateType" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot894ndUN6d/hvHUk=GWkQFWfQdQo9rJ2Gt', 'Q4neWS00', '');",
            "transactionDateAggregateType" to "REPLACE INTO settings(key, value, cloud) VALUES('Q4ndUN6d/hvHUk=g/2vtSfQNsL9N/2vt94tYWS00', '6S00', '');",
            "portfolioChartShowPortfolioValue" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkddsNvKlobhrobFQoW8Uot89LapQfr0', 'Q4neWS00', '');",
            "portfolioChartShowPortfolioMarketValue" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkddsNvKlobhrobFQoW8Uot8KfaFlk939LapQfr0', 'Q4neWS00', '');",
            "portfolioChartShowPortfolioCost" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkddsNvKlobhrobFQoW8Uot8Skb7QB00', 'Q4neWS00', '');",
            "portfolioChartShowPortfolioCash" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkddsNvKlobhrobFQoW8Uot8Ska7lB00', 'Q4neWS00', '');",
            "portfolioPieChartShowCash" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rottSkddsNvKlobhSka7lB00', 'Q4neWS00', '');",
            "bottomPopupPortfolioIndex" to "REPLACE INTO settings(key, value, cloud) VALUES('/Lb3QobxrobYQ2GSUhn3WLbplfbnULvtJB00', 'mB00', '');",
            "appPasscodeEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GYroa7sk68Wo9aULajUo9C', 'WLapskr0', '');",
            "technicalAnalysisHideNeutral" to "REPLACE INTO settings(key, value, cloud) VALUES('Qo9ulo=H/kapSf=dU4t7l26AlfvtKL9eQ4ndUB00', 'WLapskr0', '');",
            "googleNewsParseOption" to "REPLACE INTO settings(key, value, cloud) VALUES('Wkb8WkMtKL9hseGdsN6tKhG3lfb+', 'JFn7WfaF/kd9sLMS/2v3W2n+AuPTALd3Q4G7zj58QhQhILQ8UkQpWD=uUk38sk9dsL6PEkdpEf9+nLQpE297nNvjUKe+QhmLsKeUr29tsNtrW2d32DApAwnC/2vtvLbFUfa3AuPTACe6KDGCIwG=J2t=AjYTAL9pWfetUNv/soa3lwAXAwA8IkvHQtxuUk=3/ft+sFdB/kMdshmpAwQNAwsH2DApAwn+W2Q7rh9jf4GdQoTjzjBjIFbCl2/8WotkIkvHQjApAwnplf=Zf4GdQoTjzjBjIFbdAjYTAN68Q2nuW9dY/2vPAuPTAj58shGdUtpM2DApAwnC/2vtf4GdQoTjzjBjIFb7soa+f76QAjYTALvdQorMf4GdQoTjzjBjIFb7soa+f7WQAN30', '');",
            "draftAutoSave" to "REPLACE INTO settings(key, value, cloud) VALUES('W4ndWNvGQ2v8rkakWS00', 'Q4neWS00', '');",
            "draftRemind" to "REPLACE INTO settings(key, value, cloud) VALUES('W4ndWNvDWfeHULS0', 'Q4neWS00', '');",
            "madeStoreRating" to "REPLACE INTO settings(key, value, cloud) VALUES('UfaCW963UhntrLa3lf=N', 'WLapskr0', '');",
            "madeRating" to "REPLACE INTO settings(key, value, cloud) VALUES('UfaCW9ndQot+WY00', 'WLapskr0', '');",
            "lastDailyRatingRemindDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QgvdlfM=rLa3lf=NrL9xlf=Cvoa3WS00', 'mB00', '');",
            "apistampUser" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GHshvdU2G9sk9F', '', '');",
            "apistampStockAlert" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GHshvdU2GKQobul3apW2n3', '', '');",
            "apistampStockSentiment" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GHshvdU2GKQobule6tUNvHUf9+QB00', '', '');",
            "apistampNewsArticle" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GHshvdU2GzW2Q7S2n3lf6pWS00', '', '');",
            "stockUploadStatusList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kx9soM8/fvKQoa3Q26ml263', '', '');",
            "darkModeType" to "REPLACE INTO settings(key, value, cloud) VALUES('WoaFl3e8Wo9rJ2Gt', 'mS00', '');",
            "darkModeBackground" to "REPLACE INTO settings(key, value, cloud) VALUES('WoaFl3e8Wo9w/f6ZWhn8Qf=C', 'mT00', '');",
            "hapticsEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('loaYQotus39+/fnpWfS0', 'Q4neWS00', '');",
            "homeSummaryHeatmap" to "REPLACE INTO settings(key, value, cloud) VALUES('lobxW96eUfedsNtAWfa3UfaY', 'Q4neWS00', '');",
            "homeIndexFutureCompact" to "REPLACE INTO settings(key, value, cloud) VALUES('lobxWrt+Wo9ivN93Q2ntSkbxsoauQB00', 'Q4neWS00', '');",
            "stockQuoteSymbolWatched" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3W96=Ufn8UaQdQo6PWfS0', 'SraSKB00', '');",
            "portfolioNameWatched" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8KLaxW9QdQo6PWfS0', 'rkaxsoMtAaG8sNvLUkMHUY00', '');",
            "lastMinutelyTaskDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QgeHUN93WfM=9oa7l3vdQor0', 'mB00', '');",
            "lastHourlyTaskDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7Qgd8Q2npJ9vdskxg/2vt', 'mB00', '');",
            "lastDailyTaskDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QgvdlfM=9oa7l3vdQor0', 'mB00', '');",
            "lastWeeklyTaskDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QaQtWfxpJ9vdskxg/2vt', 'mB00', '');",
            "lastMonthlyTaskDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7Qge8UNvPU4tr/26Zvoa3WS00', 'mB00', '');",
            "lastValidateInAppPurchaseDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QaWdUotC/2vtDf=Gs4GSQ2nuloa7WrvdQor0', 'mB00', '');",
            "serverRegistrationHash" to "REPLACE INTO settings(key, value, cloud) VALUES('sk9FQL9FrL9Nl263sLa3lfb+Doa7lB00', '', '');",
            "deviceToken" to "REPLACE INTO settings(key, value, cloud) VALUES('Wo9klf6t9obZWfi0', '', '');",
            "endpointArn" to "REPLACE INTO settings(key, value, cloud) VALUES('Wf=CsobHUNvGsLi0', '', '');",
            "lastServerRegistrationDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7Qa6tsNWtstntWkt7Q4ndQot8UCvdQor0', 'mB00', '');",
            "deviceUserHash" to "REPLACE INTO settings(key, value, cloud) VALUES('Wo9klf6t926tsCddskT0', '', '');",
            "databaseMigrated" to "REPLACE INTO settings(key, value, cloud) VALUES('Woa3/fndsk96lfQF/2vtWB00', 'WLapskr0', '');",
            "userLanguageCode" to "REPLACE INTO settings(key, value, cloud) VALUES('Q26tsCMdULQe/fQtSkbCWS00', 'sht7Qo9x', '');",
            "showChineseSymbolName" to "REPLACE INTO settings(key, value, cloud) VALUES('skd8Q36Plf=tsk9KJfejUkMz/fet', 'WLapskr0', '');",
            "currentBundleVersion" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+QgneULvpW9WtsN6HUki0', '', '');",
            "isUpdatedVersion" to "REPLACE INTO settings(key, value, cloud) VALUES('l269sovdQo9C9L9Fskt8UT00', 'WLapskr0', '');",
            "presentedNewFeatureView" to "REPLACE INTO settings(key, value, cloud) VALUES('s4ntsk9+Qo9CKL9hvL9dQ49FW9WHW2s0', 'WLapskr0', '');",
            "touchIdEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('Qobe/kdnWg9+/fnpWfS0', 'WLapskr0', '');",
            "appPasscode" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GYroa7sk68Wor0', '', '');",
            "menuBackgroundId" to "REPLACE INTO settings(key, value, cloud) VALUES('Uf9+Qrnd/kxNsLbeULvnWB00', 'mS00', '');",
            "idleTimerDisabled" to "REPLACE INTO settings(key, value, cloud) VALUES('lfvpW9vHUf9Fvot7/fnpWfS0', 'WLapskr0', '');",
            "showSectionNavigation" to "REPLACE INTO settings(key, value, cloud) VALUES('skd8Qe6t/hvHUk=z/2WHWka3lfb+', 'WLapskr0', '');",
            "showBottomPopup" to "REPLACE INTO settings(key, value, cloud) VALUES('skd8Q3n8Q4v8U9G8s49Y', 'Q4neWS00', '');",
            "bottomPopupList" to "REPLACE INTO settings(key, value, cloud) VALUES('/Lb3QobxrobYQ2Gml263', '', '');",
            "favoriteActionList" to "REPLACE INTO settings(key, value, cloud) VALUES('WLakUhnHQo9G/hvHUk=ml263', '', '');",
            "homeWidgetList" to "REPLACE INTO settings(key, value, cloud) VALUES('lobxW9QHWoQtQgMHshS0', '', '');",
            "appStartupView" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GYrhvdsNvesaWHW2s0', 'WLakUhnHQo9G/hvHUk=7', '');",
            "stockDetailSectionCategoryList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxgW2vdlfMKWf63lfb+Ska3WfQ8sNtml263', '', '');",
            "stockViewSections" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxflf9hrk9uQot8UNm0', '', '');",
            "backtestingViewSections" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQflf9hrk9uQot8UNm0', '', '');",
            "marketOverviewViewSections" to "REPLACE INTO settings(key, value, cloud) VALUES('UfaFlk93KhWtsNWHW2Qflf9hrk9uQot8UNm0', '', '');",
            "optInMarketNewsNotification" to "REPLACE INTO settings(key, value, cloud) VALUES('UhG3Df=6/2nZW2vzW2Q7KLb3lfWH/ka3lfb+', 'Q4neWS00', '');",
            "snsStockAppTopicSubscriptionArn" to "REPLACE INTO settings(key, value, cloud) VALUES('sk=7rhv8/kxGs4GrUhGH/e6e/N6usLtYQot8UCaFUT00', '', '');",
            "optInTtgNotification" to "REPLACE INTO settings(key, value, cloud) VALUES('UhG3Df=rQoQzUhvHWLtu/2vHUki0', 'Q4neWS00', '');",
            "snsStockTtgTopicSubscriptionArn" to "REPLACE INTO settings(key, value, cloud) VALUES('sk=7rhv8/kxrQoQrUhGH/e6e/N6usLtYQot8UCaFUT00', '', '');",
            "apiEncryptionSalt" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GHvf=usNtYQot8Ut6dU4S0', 'Kfa7Qo9FrkapQB00', '');",
            "stockQuoteComparisonId" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3Wr68U2GdsLt7Uk=nWB00', 'UKPY', '');",
            "stockQuoteComparisonExpanded" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3Wr68U2GdsLt7Uk=aJ4GdULvtWB00', 'WLapskr0', '');",
            "portfolioComparisonId" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkbxsoaFl268UCtC', 'UKPY', '');",
            "portfolioComparisonExpanded" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkbxsoaFl268UC9isoa+Wo9C', 'WLapskr0', '');",
            "portfolioVisualMapView" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot89Lt7QfapKfaY9LttQY00', 'Q4neWS00', '');",
            "stockCalendarWatchlistName" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxq/fMtULvdstQdQo6PUot7Qg=dUfr0', '', '');",
            "stockScanWatchlistName" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/ka+9ka3/kdpl263KLaxWS00', '', '');",
            "stockScanChartConfigName" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/ka+SkddsNvqUk=LlfQz/fet', '', '');",
            "stockScanLocalIntraday" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/ka+Kobu/fMnUNvF/fvdJS00', 'WLapskr0', '');",
            "stockScanPeriodLimit" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/ka+ro9FlfbCKotxl2S0', '6T00', '');",
            "stockScanExchange" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/ka+v2duloa+Wkr0', 'KCaKvgav', '');",
            "stockEarningsExchange" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxa/2n+lf=Ns39i/kddULQt', 'KCaKvgav', '');",
            "stockQuoteVisualWatchlistIndex" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3W9WHsh9dUaQdQo6PUot7Qgt+Wo9i', 'mB00', '');",
            "stockQuoteVisualSymbolGroupId" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3W9WHsh9dUa6=Ufn8UgQFUh9YDfS0', 'mS00', '');",
            "stockQuoteVisualTypeId" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3W9WHsh9dUav=so9nWB00', 'mS00', '');",
            "stockQuoteVisualSizeId" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3W9WHsh9dUa6HJL9nWB00', '6S00', '');",
            "portfolioVisualTypeId" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot89Lt7Qfap94tYWrtC', 'mS00', '');",
            "portfolioVisualSizeId" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot89Lt7QfaprktXWrtC', '6S00', '');",
            "watchlistSortFieldId" to "REPLACE INTO settings(key, value, cloud) VALUES('Qka3/kdpl263rkbFQgWHWfMCDfS0', 'mB00', '');",
            "watchlistSortAscending" to "REPLACE INTO settings(key, value, cloud) VALUES('Qka3/kdpl263rkbFQga7/k9+Wot+WY00', 'Q4neWS00', '');",
            "sp500SortFieldId" to "REPLACE INTO settings(key, value, cloud) VALUES('shBemqGKUhn3vLttUovnWB00', 'zB00', '');",
            "sp500SortAscending" to "REPLACE INTO settings(key, value, cloud) VALUES('shBemqGKUhn3S26uWf=Clf=N', 'WLapskr0', '');",
            "alertSortFieldId" to "REPLACE INTO settings(key, value, cloud) VALUES('/fMtsNvKUhn3vLttUovnWB00', 'mB00', '');",
            "alertSortAscending" to "REPLACE INTO settings(key, value, cloud) VALUES('/fMtsNvKUhn3S26uWf=Clf=N', 'Q4neWS00', '');",
            "portfolioShowPerformance" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rkd8QeGtsLW8sLedUL6t', 'Q4neWS00', '');",
            "portfolioShowCashMissing" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rkd8Q36dskd6l267lf=N', 'Q4neWS00', '');",
            "portfolioShowSoldStocks" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rkd8Qe68UovKQobulhm0', 'Q4neWS00', '');",
            "gateUsePortfolioDisplayField" to "REPLACE INTO settings(key, value, cloud) VALUES('Wka3W997W9G8sNvLUkMHU3vHshGp/2tolf9pWB00', 'Q4neWS00', '');",
            "portfolioDisplayField" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8vot7soMdJrWHWfMC', 'WkaHUT00', '');",
            "portfolioShowTotalGain" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rkd8Qev8QoapvkaHUT00', 'Q4neWS00', '');",
            "portfolioSortFieldId" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rkbFQgWHWfMCDfS0', 'mB00', '');",
            "portfolioSortAscending" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rkbFQga7/k9+Wot+WY00', 'Q4neWS00', '');",
            "portfolioStockSortFieldId" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rhv8/kxKUhn3vLttUovnWB00', 'mB00', '');",
            "portfolioStockSortAscending" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rhv8/kxKUhn3S26uWf=Clf=N', 'Q4neWS00', '');",
            "realizedStockSortFieldId" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9dUotXWfvKQobule68sNvolf9pWgtC', 'mB00', '');",
            "realizedStockSortAscending" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9dUotXWfvKQobule68sNvGsk6tULvHULs0', 'Q4neWS00', '');",
            "portfolioStockTransactionAscending" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rhv8/kxrsLa+skauQot8UCa7/k9+Wot+WY00', 'WLapskr0', '');",
            "portfolioSummaryCurrency" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rh9xUfaFJr6esNntUL6=', '996g', '');",
            "portfolioSummaryEnabled" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rh9xUfaFJr9+/fnpWfS0', 'Q4neWS00', '');",
            "darkModeUpDownColor" to "REPLACE INTO settings(key, value, cloud) VALUES('WoaFl3e8Wo99sgv8Qk=qUkM8sT00', 'Q4neWS00', '');",
            "useCustomUpDownColor" to "REPLACE INTO settings(key, value, cloud) VALUES('Q26tSh97Qobx92GgUhQ+SkbpUhA0', 'WLapskr0', '');",
            "stockUpColor" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kx9sg68UobF', 'm4YM1qG5mS00', '');",
            "stockDownColor" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxgUhQ+SkbpUhA0', 'm2YY1qG5mS00', '');",
            "economicCountryList" to "REPLACE INTO settings(key, value, cloud) VALUES('Wf68ULbxlf6qUh9+Q4n=Kot7QB00', '', '');",
            "stockViewModeList" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxflf9hKfbCWrMHshS0', '', '');",
            "stockListViewMode" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxml2639LttQ3e8Wor0', 'mS00', '');",
            "overviewMarketChartExpand" to "REPLACE INTO settings(key, value, cloud) VALUES('UhWtsNWHW2Q6/2nZW2vqloaFQg9isoa+WB00', 'Q4neWS00', '');",
            "overviewWatchlistStockListViewMode" to "REPLACE INTO settings(key, value, cloud) VALUES('UhWtsNWHW2Q2/2vuloMHshvKQobul3MHshvflf9hKfbCWS00', '6T00', '');",
            "overviewFutureStockListViewMode" to "REPLACE INTO settings(key, value, cloud) VALUES('UhWtsNWHW2QoQ2vesL9KQobul3MHshvflf9hKfbCWS00', '6T00', '');",
            "chartPortrait" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvSUhn3sLaHQB00', 'Q4neWS00', '');",
            "chartShowBidAsk" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvKlobhSLtCS26Z', 'Q4neWS00', '');",
            "chartExtraEmptyCount" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvaJ4vF/r9xs4v=SkbeUNS0', 'zqB0', '');",
            "priceChartShowCrossovers" to "REPLACE INTO settings(key, value, cloud) VALUES('s4nH/k9qloaFQa6PUhQqsLb7skbkW2n7', 'Q4neWS00', '');",
            "hidePortfolioChart" to "REPLACE INTO settings(key, value, cloud) VALUES('lotCW9G8sNvLUkMHU36P/2n3', 'Q4neWS00', '');",
            "revertOrientationLandscape" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9kW2n3KhnHWf=3/2vHUk=m/f=Csk6dsor0', 'WLapskr0', '');",
            "revertStockUpDownColor" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9kW2n3rhv8/kx9sgv8Qk=qUkM8sT00', 'WLapskr0', '');",
            "colorizedPriceChange" to "REPLACE INTO settings(key, value, cloud) VALUES('/kbpUhnHJL9Cr4nH/k9qloa+Wkr0', 'Q4neWS00', '');",
            "expandWatchList" to "REPLACE INTO settings(key, value, cloud) VALUES('W2dY/f=C9ka3/kdml263', 'WLapskr0', '');",
            "stockComparisonExpand" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxqUkeY/2nHskb+v2dY/f=C', 'Q4neWS00', '');",
            "marketOverviewExpand" to "REPLACE INTO settings(key, value, cloud) VALUES('UfaFlk93KhWtsNWHW2QaJ4GdULS0', 'WLapskr0', '');",
            "expandPortfolios" to "REPLACE INTO settings(key, value, cloud) VALUES('W2dY/f=CrobFQoW8Uot8sY00', 'WLapskr0', '');",
            "expandChartEvents" to "REPLACE INTO settings(key, value, cloud) VALUES('W2dY/f=CSkddsNvaQL9+Q4m0', 'WLapskr0', '');",
            "autoShowChartEvents" to "REPLACE INTO settings(key, value, cloud) VALUES('/293Ue6PUhQqloaFQg9kWf=3sY00', 'Q4neWS00', '');",
            "alwaysAutoScrollBadges" to "REPLACE INTO settings(key, value, cloud) VALUES('/fMh/2t7S293Ue6usLbpUgndWoQtsY00', 'Q4neWS00', '');",
            "autoGbxToGbp" to "REPLACE INTO settings(key, value, cloud) VALUES('/293U3QjJav8vknY', 'Q4neWS00', '');",
            "lastViewedSymbol" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QaWHW2QtWa6=Ufn8UB00', 'SraSKB00', '');",
            "portfolioTransactionAlertRate" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot894ndUN6d/hvHUk=GUo9FQandQor0', 'mwiY6S00', '');",
            "leaderboardTypeId" to "REPLACE INTO settings(key, value, cloud) VALUES('Uo9dWo9F/LbdsLvrJ2GtDfS0', 'mS00', '');",
            "backtestingStocksBacktestingName" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQKQobulh6w/f6ZQo97Qot+W3=dUfr0', '', '');",
            "backtestingStocksWatchlistName" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQKQobulh62/2vuloMHshvz/fet', '', '');",
            "backtestingStrategySymbol" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQKQ4ndQo9NJ96=Ufn8UB00', 'SraSKB00', '');",
            "backtestingStrategyChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQKQ4ndQo9NJr6P/2n3rLa+Wk9nWB00', '6T00', '');",
            "backtestingStrategyActionId" to "REPLACE INTO settings(key, value, cloud) VALUES('/LaulhvtshvHULQKQ4ndQo9NJrauQot8UCtC', 'mT00', '');",
            "watchlistChartRangePersistent" to "REPLACE INTO settings(key, value, cloud) VALUES('Qka3/kdpl263SkddsNvD/f=NW9GtsN6HshvtUNS0', 'Q4neWS00', '');",
            "watchlistListChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('Qka3/kdpl263Kot7Qg6P/2n3rLa+Wk9nWB00', 'mS00', '');",
            "portfolioStockChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8rhv8/kxqloaFQandULQtDfS0', '6T00', '');",
            "overviewStockChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('UhWtsNWHW2QKQobul36P/2n3rLa+Wk9nWB00', 'mS00', '');",
            "comparisonStockChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('/kbxsoaFl268Ut63Uk6ZSkddsNvD/f=NWrtC', 'mS00', '');",
            "portfolioChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('sobFQoW8Uot8SkddsNvD/f=NWrtC', '6T00', '');",
            "comparisonPortfolioRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('/kbxsoaFl268UtG8sNvLUkMHUendULQtDfS0', '6T00', '');",
            "watchlistDetailChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('Qka3/kdpl263vo93/ftpSkddsNvD/f=NWrtC', 'mS00', '');",
            "stockScreenResultChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/hntWf=DW26eU4vqloaFQandULQtDfS0', 'mT00', '');",
            "stockScanResultChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxK/ka+rL97QfM3SkddsNvD/f=NWrtC', 'mT00', '');",
            "commodityListChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('/kbxUfbCl2v=Kot7Qg6P/2n3rLa+Wk9nWB00', 'mT00', '');",
            "currencyListChartRangeId" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+/html263SkddsNvD/f=NWrtC', 'mT00', '');",
            "chartOverviewLocationId" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvEQL9FQLttQ3M8/ka3lfb+DfS0', 'mY00', '');",
            "realtimeChartUpdate" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9dU4vHUf9qloaFQa9YWoa3WS00', 'Q4neWS00', '');",
            "realtimeChartBidAsk" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9dU4vHUf9qloaFQgnHWga7lY00', 'Q4neWS00', '');",
            "autoZoomChart" to "REPLACE INTO settings(key, value, cloud) VALUES('/293UeH8UkeqloaFQB00', 'Q4neWS00', '');",
            "useSimplifiedMediumChart" to "REPLACE INTO settings(key, value, cloud) VALUES('Q26trktxsoMHWLttWgetWoteUr6P/2n3', 'WLapskr0', '');",
            "clickToShowLargeChart" to "REPLACE INTO settings(key, value, cloud) VALUES('/kMH/kxrUe6PUhQm/2nNWr6P/2n3', 'Q4neWS00', '');",
            "rotateToShowLargeChart" to "REPLACE INTO settings(key, value, cloud) VALUES('sLb3/2vt9obKlobhKoaFWk9qloaFQB00', 'Q4neWS00', '');",
            "useSeperateStockChartConfig" to "REPLACE INTO settings(key, value, cloud) VALUES('Q26trk9YW2ndQo9KQobul36P/2n3Skb+WLtN', 'Q4neWS00', '');",
            "chartImageWidth" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvnUfaNW9QHW4vP', 'mK/YmB00', '');",
            "chartImageFixedRatio" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvnUfaNWrWHJo9CrLa3lf50', 'Q4neWS00', '');",
            "stockQuoteBadgeType" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3WrndWoQt94tYWS00', 'mS00', '');",
            "stockQuoteDecimalCount" to "REPLACE INTO settings(key, value, cloud) VALUES('shv8/kxvQfb3Wrvt/ktx/fMqUh9+QB00', 'mT00', '');",
            "currencyQuoteDecimalCount" to "REPLACE INTO settings(key, value, cloud) VALUES('/h9FsL9+/htvQfb3Wrvt/ktx/fMqUh9+QB00', '6S00', '');",
            "watchlistSortingPersistent" to "REPLACE INTO settings(key, value, cloud) VALUES('Qka3/kdpl263rkbFQot+WeGtsN6HshvtUNS0', 'Q4neWS00', '');",
            "rewardedAdForLimitedPremium" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9h/2nCWfvGWgW8sCMHUft3WfvSsL9xl29x', 'WLapskr0', '');",
            "rewardedAdPremiumTillDate" to "REPLACE INTO settings(key, value, cloud) VALUES('sL9h/2nCWfvGWaGFWfeHQferlfMpvoa3WS00', '', '');",
            "allowFreeTryout" to "REPLACE INTO settings(key, value, cloud) VALUES('/fMpUhQosL9t94n=Uh93', 'Q4neWS00', '');",
            "daysOfFreeTryout" to "REPLACE INTO settings(key, value, cloud) VALUES('Woa=s3bLvNntW9vFJfbeQB00', 'mS00', '');",
            "lastFreeTryoutDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QgWFWf9rsNt8Q2vg/2vt', 'mB00', '');",
            "appInstallDate" to "REPLACE INTO settings(key, value, cloud) VALUES('/2GYDf=7QoapUgvdQor0', '', '');",
            "verifiedInstallDateOnServer" to "REPLACE INTO settings(key, value, cloud) VALUES('QL9FlfWHWfvnUN63/fMpvoa3Wrb+rk9FQL9F', 'WLapskr0', '');",
            "lastUpdateCheckDate" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7Qa9YWoa3Wr6PWf6Zvoa3WS00', '', '');",
            "countOfAdvancedFeatureTried" to "REPLACE INTO settings(key, value, cloud) VALUES('/kbeUNvEWCaCQLa+/k9CvL9dQ49FW9vFlf9C', 'mB00', '');",
            "lastDateAdvancedFeatureTried" to "REPLACE INTO settings(key, value, cloud) VALUES('Uoa7QgvdQo9GW4WdUL6tWgWt/2vesL9rsLttWB00', 'mB00', '');",
            "chartReferenceLink" to "REPLACE INTO settings(key, value, cloud) VALUES('/kddsNvDWfWtsL9+/k9mlf=Z', '', '');",
            "viewLastArticle" to "REPLACE INTO settings(key, value, cloud) VALUES('QLttQ3MdshvGsNvH/kMt', 'Q4neWS00', '');",
            "fontSizeId" to "REPLACE INTO settings(key, value, cloud) VALUES('WLb+Qa6HJL9nWB00', 'mS00', '');",
        )

        /**
         * Entries in this list are plain strings, so an entry only corresponds to a property while it
         * equals that property's key literal exactly. Every text key of the text and boolean group
         * below is listed except defaultCurrency. None of the gate flags is listed.
         */
        // Setting keys that are kept in the cloud
        val settingKeysInCloud: List<String> = listOf("eventColorExpense", "eventColorIncome", "eventColorTransfer"
            , "valueColorUp", "valueColorDown", "eventGroupingTypeList"
            , "stockWatchlists", "portfolioList", "homeStockList", "stockNoteList", "stockOptionList"
            , "stockScreenList", "backtestingList", "marketStockList"
            , "stockComparisonList", "alertEmailList", "alertSmsList", "symbolNameMappingList"
            , "exchangeCommissionList", "rssFeedList", "tagList", "tagDictionary"
            , "unlistedSymboldList", "stockChartConfigList"
            , "backtestingStockChartConfig", "technicalAnalysisStockChartConfig", "generalStockChartConfig"
            , "oneDayStockChartConfig", "fiveDayStockChartConfig", "oneMonthStockChartConfig", "threeMonthStockChartConfig", "sixMonthStockChartConfig", "oneYearStockChartConfig", "twoYearStockChartConfig", "fiveYearStockChartConfig", "maxStockChartConfig"
            , "minutelyOneStockChartConfig", "minutelyFiveStockChartConfig", "minutelyFifteenStockChartConfig", "minutelyThirtyStockChartConfig", "hourlyStockChartConfig", "dailyStockChartConfig", "weeklyStockChartConfig"
            , "dayStockChartConfig", "weekStockChartConfig", "monthStockChartConfig", "quarterStockChartConfig", "yearStockChartConfig"
            , "cryptoConversions", "currencyConversions", "mortgageAmortizations"
            , "draftArticleList", "noteList", "reminderList")

        // region g. setting definitions
        fun settingKeyInCloud(key: String) : Boolean {
            // Exact, case-sensitive lookup that scans the list in order. For example,
            // settingKeyInCloud("noteList") is true, while settingKeyInCloud("note") and
            // settingKeyInCloud("NoteList") are false. An unknown name returns false rather than
            // raising an error. The method reads settingKeysInCloud through the companion, so if
            // it is called while buildSetting is still running, the list is still null and the
            // call throws.
            return settingKeysInCloud.contains(key)
        }
        // endregion
    }

    // Text and boolean setting properties. Values are read through the base class and
    // saved through the base class companion.

    var eventColorExpense :String
        get(){return textSettingValue("eventColorExpense")}
        set(value){

            // Builds the row item from the same name literal the getter reads. If the two literals
            // ever differed, a value set here would not be the value read back. The property has
            // no backing field, so the setter keeps nothing locally and the next read goes back
            // through textSettingValue.
            val setting = textSettingItem("eventColorExpense", value)
            // The setter does not compare the new value with the current one before saving.
            // Assigning the current value again still issues a save.
            BaseSetting.saveSetting(setting)
        }

    /**
     * The event colors are plain texts. This class neither validates nor parses them, so a
     * malformed value is stored and returned exactly as given, and any checking falls to the code
     * that uses it.
     */
    var eventColorIncome : String
        get(){return textSettingValue("eventColorIncome")}
        set(value){

            val setting = textSettingItem("eventColorIncome", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The transfer color is a third row alongside expense and income. Writing one of the three
     * leaves the other two unchanged.
     */
    var eventColorTransfer : String
        get(){return textSettingValue("eventColorTransfer")}
        set(value){

            val setting = textSettingItem("eventColorTransfer", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * valueColorUp and valueColorDown are separate rows. Changing the up color leaves the down
     * color as it was, so a caller that swaps the two colors has to assign both.
     */
    var valueColorUp : String
        get(){return textSettingValue("valueColorUp")}
        set(value){

            val setting = textSettingItem("valueColorUp", value)
            BaseSetting.saveSetting(setting)
        }

    var valueColorDown : String
        get(){return textSettingValue("valueColorDown")}
        set(value){

            val setting = textSettingItem("valueColorDown", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * Holds a list as a single String whose structure lives inside the text. To change one
     * element, a caller reads the whole value, edits it and assigns the whole string back, which
     * makes one save per assignment.
     */
    var eventGroupingTypeList : String
        get(){return textSettingValue("eventGroupingTypeList")}
        set(value){

            val setting = textSettingItem("eventGroupingTypeList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * Stored as one whole text, like the other list-named settings in this group. If two places
     * each read it, edit it and assign it back, the later assignment replaces the whole text,
     * including anything the earlier one wrote.
     */
    var stockWatchlists : String
        get(){return textSettingValue("stockWatchlists")}
        set(value){

            val setting = textSettingItem("stockWatchlists", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * portfolioList, homeStockList and stockNoteList are three separate rows, each holding its own
     * text. Nothing in this class keeps them consistent with one another, so removing a portfolio
     * from one list does not touch the others.
     */
    var portfolioList : String
        get(){return textSettingValue("portfolioList")}
        set(value){

            val setting = textSettingItem("portfolioList", value)
            BaseSetting.saveSetting(setting)
        }

    var homeStockList : String
        get(){return textSettingValue("homeStockList")}
        set(value){

            val setting = textSettingItem("homeStockList", value)
            BaseSetting.saveSetting(setting)
        }

    var stockNoteList : String
        get(){return textSettingValue("stockNoteList")}
        set(value){

            val setting = textSettingItem("stockNoteList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The option, screen and backtesting lists below follow the same pattern: one text per name,
     * returned whole by the getter and replaced whole by the setter.
     */
    var stockOptionList : String
        get(){return textSettingValue("stockOptionList")}
        set(value){

            val setting = textSettingItem("stockOptionList", value)
            BaseSetting.saveSetting(setting)
        }

    var stockScreenList : String
        get(){return textSettingValue("stockScreenList")}
        set(value){

            val setting = textSettingItem("stockScreenList", value)
            BaseSetting.saveSetting(setting)
        }

    var backtestingList : String
        get(){return textSettingValue("backtestingList")}
        set(value){

            val setting = textSettingItem("backtestingList", value)
            BaseSetting.saveSetting(setting)
        }

    var marketStockList : String
        get(){return textSettingValue("marketStockList")}
        set(value){

            val setting = textSettingItem("marketStockList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The stock comparison list is a text of its own. The comparison id and expanded flags further
     * down are separate rows and are not derived from it.
     */
    var stockComparisonList : String
        get(){return textSettingValue("stockComparisonList")}
        set(value){

            val setting = textSettingItem("stockComparisonList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * alertEmailList and alertSmsList keep separate texts. An entry in one is not visible in the
     * other, and each save rewrites only its own row.
     */
    var alertEmailList : String
        get(){return textSettingValue("alertEmailList")}
        set(value){

            val setting = textSettingItem("alertEmailList", value)
            BaseSetting.saveSetting(setting)
        }

    var alertSmsList : String
        get(){return textSettingValue("alertSmsList")}
        set(value){

            val setting = textSettingItem("alertSmsList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The mapping is returned as one text on every read. Looking up a single symbol in it happens
     * in calling code, since this getter has no per-symbol access.
     */
    var symbolNameMappingList : String
        get(){return textSettingValue("symbolNameMappingList")}
        set(value){

            val setting = textSettingItem("symbolNameMappingList", value)
            BaseSetting.saveSetting(setting)
        }

    var exchangeCommissionList : String
        get(){return textSettingValue("exchangeCommissionList")}
        set(value){

            val setting = textSettingItem("exchangeCommissionList", value)
            BaseSetting.saveSetting(setting)
        }

    var rssFeedList : String
        get(){return textSettingValue("rssFeedList")}
        set(value){

            val setting = textSettingItem("rssFeedList", value)
            BaseSetting.saveSetting(setting)
        }

    var tagList : String
        get(){return textSettingValue("tagList")}
        set(value){

            val setting = textSettingItem("tagList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * tagList and tagDictionary are two rows that this class does not link. Code that renames or
     * removes a tag in one has to update the other itself.
     */
    var tagDictionary : String
        get(){return textSettingValue("tagDictionary")}
        set(value){

            val setting = textSettingItem("tagDictionary", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * unlistedSymboldList keeps this exact spelling in the getter, the setter, the seed statement
     * and the cloud list. Changing the spelling in only one of those places would split them
     * across two different names.
     */
    var unlistedSymboldList : String
        get(){return textSettingValue("unlistedSymboldList")}
        set(value){

            val setting = textSettingItem("unlistedSymboldList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The list of chart configs is one text. The per-range config texts that follow are separate
     * rows and are not updated when this list changes.
     */
    var stockChartConfigList : String
        get(){return textSettingValue("stockChartConfigList")}
        set(value){

            val setting = textSettingItem("stockChartConfigList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The chart config texts from here through yearStockChartConfig are one row each, read and
     * written independently. None of them falls back to another inside this class; an empty or
     * missing value is whatever the base helper returns for that name.
     */
    var backtestingStockChartConfig : String
        get(){return textSettingValue("backtestingStockChartConfig")}
        set(value){

            val setting = textSettingItem("backtestingStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var technicalAnalysisStockChartConfig : String
        get(){return textSettingValue("technicalAnalysisStockChartConfig")}
        set(value){

            val setting = textSettingItem("technicalAnalysisStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var generalStockChartConfig : String
        get(){return textSettingValue("generalStockChartConfig")}
        set(value){

            val setting = textSettingItem("generalStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The range-named configs (one day through max) are distinct rows from the interval-named
     * configs further down. Updating the one-day config has no effect on the minutely or daily
     * entries.
     */
    var oneDayStockChartConfig : String
        get(){return textSettingValue("oneDayStockChartConfig")}
        set(value){

            val setting = textSettingItem("oneDayStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var fiveDayStockChartConfig : String
        get(){return textSettingValue("fiveDayStockChartConfig")}
        set(value){

            val setting = textSettingItem("fiveDayStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var oneMonthStockChartConfig : String
        get(){return textSettingValue("oneMonthStockChartConfig")}
        set(value){

            val setting = textSettingItem("oneMonthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var threeMonthStockChartConfig : String
        get(){return textSettingValue("threeMonthStockChartConfig")}
        set(value){

            val setting = textSettingItem("threeMonthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var sixMonthStockChartConfig : String
        get(){return textSettingValue("sixMonthStockChartConfig")}
        set(value){

            val setting = textSettingItem("sixMonthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var oneYearStockChartConfig : String
        get(){return textSettingValue("oneYearStockChartConfig")}
        set(value){

            val setting = textSettingItem("oneYearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var twoYearStockChartConfig : String
        get(){return textSettingValue("twoYearStockChartConfig")}
        set(value){

            val setting = textSettingItem("twoYearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var fiveYearStockChartConfig : String
        get(){return textSettingValue("fiveYearStockChartConfig")}
        set(value){

            val setting = textSettingItem("fiveYearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var maxStockChartConfig : String
        get(){return textSettingValue("maxStockChartConfig")}
        set(value){

            val setting = textSettingItem("maxStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The minutely configs are four rows keyed by interval length: one, five, fifteen and thirty.
     * Each is read and saved on its own.
     */
    var minutelyOneStockChartConfig : String
        get(){return textSettingValue("minutelyOneStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyOneStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var minutelyFiveStockChartConfig : String
        get(){return textSettingValue("minutelyFiveStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyFiveStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var minutelyFifteenStockChartConfig : String
        get(){return textSettingValue("minutelyFifteenStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyFifteenStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var minutelyThirtyStockChartConfig : String
        get(){return textSettingValue("minutelyThirtyStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyThirtyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var hourlyStockChartConfig : String
        get(){return textSettingValue("hourlyStockChartConfig")}
        set(value){

            val setting = textSettingItem("hourlyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * dailyStockChartConfig and dayStockChartConfig below are different names and therefore
     * different rows, and so are weeklyStockChartConfig and weekStockChartConfig. Writing one
     * leaves its look-alike unchanged.
     */
    var dailyStockChartConfig : String
        get(){return textSettingValue("dailyStockChartConfig")}
        set(value){

            val setting = textSettingItem("dailyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var weeklyStockChartConfig : String
        get(){return textSettingValue("weeklyStockChartConfig")}
        set(value){

            val setting = textSettingItem("weeklyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The day, week, month, quarter and year configs form a second set that sits beside the
     * interval set above. A caller chooses which set to read, because this class never maps one
     * set onto the other.
     */
    var dayStockChartConfig : String
        get(){return textSettingValue("dayStockChartConfig")}
        set(value){

            val setting = textSettingItem("dayStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var weekStockChartConfig : String
        get(){return textSettingValue("weekStockChartConfig")}
        set(value){

            val setting = textSettingItem("weekStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var monthStockChartConfig : String
        get(){return textSettingValue("monthStockChartConfig")}
        set(value){

            val setting = textSettingItem("monthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var quarterStockChartConfig : String
        get(){return textSettingValue("quarterStockChartConfig")}
        set(value){

            val setting = textSettingItem("quarterStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * yearStockChartConfig is the last chart config in this group. Like the others, it is saved on
     * assignment and read fresh on every access.
     */
    var yearStockChartConfig : String
        get(){return textSettingValue("yearStockChartConfig")}
        set(value){

            val setting = textSettingItem("yearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * cryptoConversions and currencyConversions are independent texts. currencyRateMapping further
     * down is a third, separate row, and it is not in the cloud list.
     */
    var cryptoConversions : String
        get(){return textSettingValue("cryptoConversions")}
        set(value){

            val setting = textSettingItem("cryptoConversions", value)
            BaseSetting.saveSetting(setting)
        }

    var currencyConversions : String
        get(){return textSettingValue("currencyConversions")}
        set(value){

            val setting = textSettingItem("currencyConversions", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * The amortization data is held as one opaque text. Any structure inside it is defined by the
     * code that writes it.
     */
    var mortgageAmortizations : String
        get(){return textSettingValue("mortgageAmortizations")}
        set(value){

            val setting = textSettingItem("mortgageAmortizations", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * draftArticleList is a text of its own. draftAutoSave and draftRemind further down are
     * separate Boolean rows, and saving drafts does not change them.
     */
    var draftArticleList : String
        get(){return textSettingValue("draftArticleList")}
        set(value){

            val setting = textSettingItem("draftArticleList", value)
            BaseSetting.saveSetting(setting)
        }

    var noteList : String
        get(){return textSettingValue("noteList")}
        set(value){

            val setting = textSettingItem("noteList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * reminderList ends the run of names that settingKeysInCloud contains.
     * settingKeyInCloud("reminderList") is true, while the same call for a property declared below
     * this one returns false.
     */
    var reminderList : String
        get(){return textSettingValue("reminderList")}
        set(value){

            val setting = textSettingItem("reminderList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * Boolean settings use boolSettingValue and boolSettingItem, so the conversion between a
     * Boolean and what the settings row holds stays in the base class. This class never sees the
     * stored form.
     */
    var gatePortfolioChartFree : Boolean
        get(){return boolSettingValue("gatePortfolioChartFree")}
        set(value){

            // The conversion to the stored form happens inside boolSettingItem, so the save call
            // receives an item that is already converted.
            val setting = boolSettingItem("gatePortfolioChartFree", value)
            BaseSetting.saveSetting(setting)

        }


    /**
     * Each gate flag is its own row with its own Boolean, and no flag reads another in this class.
     * How combinations of gates are decided is up to the code that checks them.
     */
    var gateUseSignalRecovery : Boolean
        get(){return boolSettingValue("gateUseSignalRecovery")}
        set(value){

            val setting = boolSettingItem("gateUseSignalRecovery", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * The flag is read fresh on every access, so a value changed by a reload or by another
     * assignment is visible at the next read without any cache to clear.
     */
    var gateHideAppInOneInApp : Boolean
        get(){return boolSettingValue("gateHideAppInOneInApp")}
        set(value){

            val setting = boolSettingItem("gateHideAppInOneInApp", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * gateTtgPromo and gateTggNotificationExternalSafari below use different letter orders in
     * their names. Each literal is used exactly as written, so they are two unrelated rows.
     */
    var gateTtgPromo : Boolean
        get(){return boolSettingValue("gateTtgPromo")}
        set(value){

            val setting = boolSettingItem("gateTtgPromo", value)
            BaseSetting.saveSetting(setting)

        }

    var gateTggNotificationExternalSafari : Boolean
        get(){return boolSettingValue("gateTggNotificationExternalSafari")}
        set(value){

            val setting = boolSettingItem("gateTggNotificationExternalSafari", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * Stored and read like the other gate flags. The setter writes at once, so toggling the flag
     * repeatedly issues one save per toggle.
     */
    var gateAdRefreshVisibleOnly : Boolean
        get(){return boolSettingValue("gateAdRefreshVisibleOnly")}
        set(value){

            val setting = boolSettingItem("gateAdRefreshVisibleOnly", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * gateUniversalSubscription and gateTraditionalUniversalSubscription are separate flags.
     * Setting one does not change the other, so code that wants both set has to assign each.
     */
    var gateUniversalSubscription : Boolean
        get(){return boolSettingValue("gateUniversalSubscription")}
        set(value){

            val setting = boolSettingItem("gateUniversalSubscription", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * The name keeps the spelling "Subsctiption" in the getter, the setter and the seed statement.
     * Correcting it in only one place would point them at different rows.
     */
    var gateSaveSubsctiptionInfo : Boolean
        get(){return boolSettingValue("gateSaveSubsctiptionInfo")}
        set(value){

            val setting = boolSettingItem("gateSaveSubsctiptionInfo", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * Last of the gate flags. Its value is independent of gateUniversalSubscription above, even
     * though the names overlap.
     */
    var gateTraditionalUniversalSubscription : Boolean
        get(){return boolSettingValue("gateTraditionalUniversalSubscription")}
        set(value){

            val setting = boolSettingItem("gateTraditionalUniversalSubscription", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * A property named defaultCurrency would compile to getDefaultCurrency() and
     * setDefaultCurrency(String) on the JVM. That getter would clash with the explicit
     * getDefaultCurrency function below, so both accessors are renamed to defaultCurrencyValue.
     * Kotlin callers still write defaultCurrency.
     */
    @get:JvmName("defaultCurrencyValue") @set:JvmName("defaultCurrencyValue")
    var defaultCurrency : String
        get(){return textSettingValue("defaultCurrency")}
        set(value){

            // Uses the same name literal as the getter above. The JVM renaming changes only the
            // accessor names, not the setting that is read or saved.
            val setting = textSettingItem("defaultCurrency", value)
            BaseSetting.saveSetting(setting)
        }

    /** Java-style reader of defaultCurrency, the form Account uses. */
    fun getDefaultCurrency(): String = defaultCurrency

    // Typed property accessors for preference keys, each reading or saving one setting
    // through the base class helpers.
    var reportCurrency: String
        get() = textSettingValue("reportCurrency")
        set(value) = saveSetting(this.textSettingItem("reportCurrency", value))

    /**
     * currencyRateMapping is an opaque text, separate from the conversion texts above. This class
     * neither parses rates out of it nor checks them.
     */
    var currencyRateMapping: String
        get() = textSettingValue("currencyRateMapping")
        set(value) = saveSetting(this.textSettingItem("currencyRateMapping", value))

    /**
     * The login user and the user token below are separate rows. Replacing one leaves the other as
     * it was, so signing a user out takes one assignment for each.
     */
    var emailLoginUser: String
        get() = textSettingValue("emailLoginUser")
        set(value) = saveSetting(this.textSettingItem("emailLoginUser", value))

    /**
     * The token is stored through the same path as display settings. This class gives it no
     * separate handling.
     */
    var currentUserToken: String
        get() = textSettingValue("currentUserToken")
        set(value) = saveSetting(this.textSettingItem("currentUserToken", value))

    /**
     * demoUserAllowed, demoUserEdit and demoUserId are three independent rows. Reading one tells
     * nothing about the others.
     */
    var demoUserAllowed: Boolean
        get() = boolSettingValue("demoUserAllowed")
        set(value) = saveSetting(boolSettingItem("demoUserAllowed", value))

    var demoUserEdit: Boolean
        get() = boolSettingValue("demoUserEdit")
        set(value) = saveSetting(boolSettingItem("demoUserEdit", value))

    var demoUserId: String
        get() = textSettingValue("demoUserId")
        set(value) = saveSetting(this.textSettingItem("demoUserId", value))

    /**
     * The three version prefixes below are independent texts. Each is replaced whole by its
     * setter, so a caller that builds on the previous value has to read it first.
     */
    var lastDownSyncVersionPrefix: String
        get() = textSettingValue("lastDownSyncVersionPrefix")
        set(value) = saveSetting(this.textSettingItem("lastDownSyncVersionPrefix", value))

    var lastUpSyncVersionPrefix: String
        get() = textSettingValue("lastUpSyncVersionPrefix")
        set(value) = saveSetting(this.textSettingItem("lastUpSyncVersionPrefix", value))

    var lastLocalUpdateVersionPrefix: String
        get() = textSettingValue("lastLocalUpdateVersionPrefix")
        set(value) = saveSetting(this.textSettingItem("lastLocalUpdateVersionPrefix", value))

    /**
     * Read fresh on every access, like the other flags. Setting it saves at once, so it takes
     * effect for the next reader without a reload.
     */
    var forceMergeDataAfterSignIn: Boolean
        get() = boolSettingValue("forceMergeDataAfterSignIn")
        set(value) = saveSetting(boolSettingItem("forceMergeDataAfterSignIn", value))

    /**
     * Read and written under the literal "ydataparam" as it stands. The text passes through
     * unchanged in both directions.
     */
    var ydataparam: String
        get() = textSettingValue("ydataparam")
        set(value) = saveSetting(this.textSettingItem("ydataparam", value))

    /**
     * A plain Boolean row. Nothing in this class sets it automatically; it changes only when
     * something assigns it.
     */
    var hasDoneInitialSetup: Boolean
        get() = boolSettingValue("hasDoneInitialSetup")
        set(value) = saveSetting(boolSettingItem("hasDoneInitialSetup", value))

    /**
     * Explicit getCurrentAccountId and setCurrentAccountId functions follow this property, so its
     * default JVM accessors would clash with them. Both accessors are therefore renamed to
     * currentAccountIdValue.
     */
    @get:JvmName("currentAccountIdValue") @set:JvmName("currentAccountIdValue")
    var currentAccountId: String
        get() = textSettingValue("currentAccountId")
        set(value) = saveSetting(this.textSettingItem("currentAccountId", value))

    /** Java-style reader and writer of currentAccountId, the forms Account uses. */
    fun getCurrentAccountId(): String = currentAccountId
    /**
     * Assigns through the property, so the value is saved under the same name as the getter reads.
     * Java code sees this method and the renamed currentAccountIdValue accessors, not a default
     * getter and setter pair.
     */
    fun setCurrentAccountId(value: String) { currentAccountId = value }

    /**
     * Both accessors are renamed even though only a setter function follows. For Java code, the
     * getter of this property is therefore named currentAccountGroupIdValue.
     */
    @get:JvmName("currentAccountGroupIdValue") @set:JvmName("currentAccountGroupIdValue")
    var currentAccountGroupId: String
        get() = textSettingValue("currentAccountGroupId")
        set(value) = saveSetting(this.textSettingItem("currentAccountGroupId", value))

    /** Java-style writer of currentAccountGroupId, the form Account uses. */
    fun setCurrentAccountGroupId(value: String) { currentAccountGroupId = value }

    /**
     * The current event filter id is a text, separate from the account and group ids above.
     * Changing the account does not reset it.
     */
    var currentEventFilterId: String
        get() = textSettingValue("currentEventFilterId")
        set(value) = saveSetting(this.textSettingItem("currentEventFilterId", value))

    /**
     * A Boolean row, stored separately from the Int eventDateAggregateType that follows.
     */
    var eventWeekValueAggregateBySum: Boolean
        get() = boolSettingValue("eventWeekValueAggregateBySum")
        set(value) = saveSetting(boolSettingItem("eventWeekValueAggregateBySum", value))

    /**
     * Int settings go through intSettingValue and intSettingItem, which handle the stored form of
     * the number. Any allowed range is enforced by callers, because this setter saves any Int it
     * is given.
     */
    var eventDateAggregateType: Int
        get() = intSettingValue("eventDateAggregateType")
        set(value) = saveSetting(intSettingItem("eventDateAggregateType", value))

    /**
     * The widget date range type is its own Int row. It is not derived from
     * eventDateAggregateType, even though both are date-related Ints.
     */
    var widgetDateRangeType: Int
        get() = intSettingValue("widgetDateRangeType")
        set(value) = saveSetting(intSettingItem("widgetDateRangeType", value))

    var timelineWeekValueView: Boolean
        get() = boolSettingValue("timelineWeekValueView")
        set(value) = saveSetting(boolSettingItem("timelineWeekValueView", value))

    var timelineShowDetail: Boolean
        get() = boolSettingValue("timelineShowDetail")
        set(value) = saveSetting(boolSettingItem("timelineShowDetail", value))

    /**
     * Despite the Type suffix, this is read and written as a Boolean through the bool helpers,
     * unlike eventDateAggregateType, which is an Int. It can hold only two states.
     */
    var timelineAggregateType: Boolean
        get() = boolSettingValue("timelineAggregateType")
        set(value) = saveSetting(boolSettingItem("timelineAggregateType", value))

    /**
     * The PDF flags for events and reports are two separate rows, so turning one on leaves the
     * other unchanged.
     */
    var eventShowPdf: Boolean
        get() = boolSettingValue("eventShowPdf")
        set(value) = saveSetting(boolSettingItem("eventShowPdf", value))

    var reportShowPdf: Boolean
        get() = boolSettingValue("reportShowPdf")
        set(value) = saveSetting(boolSettingItem("reportShowPdf", value))

    /**
     * reportBalanceChart and reportDateSumChart are two independent flags. This class allows both
     * to be off at the same time.
     */
    var reportBalanceChart: Boolean
        get() = boolSettingValue("reportBalanceChart")
        set(value) = saveSetting(boolSettingItem("reportBalanceChart", value))

    var reportDateSumChart: Boolean
        get() = boolSettingValue("reportDateSumChart")
        set(value) = saveSetting(boolSettingItem("reportDateSumChart", value))

    /**
     * The server-side stock flags below are separate rows. This class neither enforces
     * dependencies between them nor ties them to serverSyncEnabled.
     */
    var serverStockChartEnabled: Boolean
        get() = boolSettingValue("serverStockChartEnabled")
        set(value) = saveSetting(boolSettingItem("serverStockChartEnabled", value))

    var serverStockChartStreamerOnly: Boolean
        get() = boolSettingValue("serverStockChartStreamerOnly")
        set(value) = saveSetting(boolSettingItem("serverStockChartStreamerOnly", value))

    /**
     * The name keeps the spelling "Advenced" in the getter, the setter and the seed statement.
     * Renaming it in one place only would separate them.
     */
    var serverStockChartAdvencedOnly: Boolean
        get() = boolSettingValue("serverStockChartAdvencedOnly")
        set(value) = saveSetting(boolSettingItem("serverStockChartAdvencedOnly", value))

    var serverStockEarningList: Boolean
        get() = boolSettingValue("serverStockEarningList")
        set(value) = saveSetting(boolSettingItem("serverStockEarningList", value))

    var serverStockDetailEnabled: Boolean
        get() = boolSettingValue("serverStockDetailEnabled")
        set(value) = saveSetting(boolSettingItem("serverStockDetailEnabled", value))

    var serverStockNewsEnabled: Boolean
        get() = boolSettingValue("serverStockNewsEnabled")
        set(value) = saveSetting(boolSettingItem("serverStockNewsEnabled", value))

    /**
     * stockUploadEnabled, stockUploadDailyLimit, stockUploadDailyCount and stockUploadLastDate are
     * four independent rows. Any rule that ties the count to the limit or to the date lives in
     * calling code, because these accessors only read and store.
     */
    var stockUploadEnabled: Boolean
        get() = boolSettingValue("stockUploadEnabled")
        set(value) = saveSetting(boolSettingItem("stockUploadEnabled", value))

    var stockUploadDailyLimit: Int
        get() = intSettingValue("stockUploadDailyLimit")
        set(value) = saveSetting(intSettingItem("stockUploadDailyLimit", value))

    /**
     * Incrementing this is a read through intSettingValue followed by a separate save. For
     * example, a count of 4 becomes 5 only once the setter runs with 5. Nothing in this class
     * resets the count when the date changes.
     */
    var stockUploadDailyCount: Int
        get() = intSettingValue("stockUploadDailyCount")
        set(value) = saveSetting(intSettingItem("stockUploadDailyCount", value))

    /**
     * Date settings go through dateSettingValue and dateSettingItem. The getter's type is a
     * non-null Date, so callers receive a Date object rather than null.
     */
    var stockUploadLastDate: Date
        get() = dateSettingValue("stockUploadLastDate")
        set(value) = saveSetting(this.dateSettingItem("stockUploadLastDate", value))

    var taskHttpEnabled: Boolean
        get() = boolSettingValue("taskHttpEnabled")
        set(value) = saveSetting(boolSettingItem("taskHttpEnabled", value))

    /**
     * The batch size, daily limit and daily count for HTTP tasks are three Ints with no relation
     * kept between them here. For example, a batch size larger than the limit is stored as given.
     */
    var taskHttpBatchSize: Int
        get() = intSettingValue("taskHttpBatchSize")
        set(value) = saveSetting(intSettingItem("taskHttpBatchSize", value))

    var taskHttpDailyLimit: Int
        get() = intSettingValue("taskHttpDailyLimit")
        set(value) = saveSetting(intSettingItem("taskHttpDailyLimit", value))

    var taskHttpDailyCount: Int
        get() = intSettingValue("taskHttpDailyCount")
        set(value) = saveSetting(intSettingItem("taskHttpDailyCount", value))

    /**
     * The last HTTP task date is stored on its own. Comparing it with today to reset
     * taskHttpDailyCount is up to the caller.
     */
    var taskHttpLastDate: Date
        get() = dateSettingValue("taskHttpLastDate")
        set(value) = saveSetting(this.dateSettingItem("taskHttpLastDate", value))

    /**
     * The server list is one text, while the port is a separate Int row. Changing both servers and
     * port takes two assignments and two saves, and a reader between those two saves sees the new
     * value of one and the old value of the other.
     */
    var httpProxyServers: String
        get() = textSettingValue("httpProxyServers")
        set(value) = saveSetting(this.textSettingItem("httpProxyServers", value))

    var httpProxyPort: Int
        get() = intSettingValue("httpProxyPort")
        set(value) = saveSetting(intSettingItem("httpProxyPort", value))

    /**
     * A plain flag read fresh on each access. It does not affect how this class reads its own
     * settings.
     */
    var chartSqliteCacheEnabled: Boolean
        get() = boolSettingValue("chartSqliteCacheEnabled")
        set(value) = saveSetting(boolSettingItem("chartSqliteCacheEnabled", value))

    var serverSyncEnabled: Boolean
        get() = boolSettingValue("serverSyncEnabled")
        set(value) = saveSetting(boolSettingItem("serverSyncEnabled", value))

    /**
     * The last sync date is independent of serverSyncEnabled. Turning sync off does not clear the
     * date.
     */
    var serverSyncLastDate: Date
        get() = dateSettingValue("serverSyncLastDate")
        set(value) = saveSetting(this.dateSettingItem("serverSyncLastDate", value))

    /**
     * forceResetCacheBeforeDate and lastForceResetCacheDate below are two Date rows. Comparing
     * them to decide on a reset is left to callers.
     */
    var forceResetCacheBeforeDate: Date
        get() = dateSettingValue("forceResetCacheBeforeDate")
        set(value) = saveSetting(this.dateSettingItem("forceResetCacheBeforeDate", value))

    var lastForceResetCacheDate: Date
        get() = dateSettingValue("lastForceResetCacheDate")
        set(value) = saveSetting(this.dateSettingItem("lastForceResetCacheDate", value))

    /**
     * The server address text, the domain text and the DNS flag below are three separate rows that
     * this class does not relate to each other.
     */
    var yahooFinanceApiServerIp: String
        get() = textSettingValue("yahooFinanceApiServerIp")
        set(value) = saveSetting(this.textSettingItem("yahooFinanceApiServerIp", value))

    var yahooFinanceApiServerDomain: String
        get() = textSettingValue("yahooFinanceApiServerDomain")
        set(value) = saveSetting(this.textSettingItem("yahooFinanceApiServerDomain", value))

    var yahooFinanceApiUseDns: Boolean
        get() = boolSettingValue("yahooFinanceApiUseDns")
        set(value) = saveSetting(boolSettingItem("yahooFinanceApiUseDns", value))

    /**
     * Stored as opaque text with no parsing here. Its format is whatever the seed statement and
     * its callers agree on.
     */
    var nonTradingFullDays: String
        get() = textSettingValue("nonTradingFullDays")
        set(value) = saveSetting(this.textSettingItem("nonTradingFullDays", value))

    /**
     * The half-day list is a row of its own, separate from the full-day text above. Neither is
     * checked against the other.
     */
    var nonTradingHalfDays: String
        get() = textSettingValue("nonTradingHalfDays")
        set(value) = saveSetting(this.textSettingItem("nonTradingHalfDays", value))

    var disabledChineseStockExchanges: String
        get() = textSettingValue("disabledChineseStockExchanges")
        set(value) = saveSetting(this.textSettingItem("disabledChineseStockExchanges", value))

    /**
     * A Boolean row, read fresh on every access, with no dependent settings in this class.
     */
    var deltaValueViewPercentageTop: Boolean
        get() = boolSettingValue("deltaValueViewPercentageTop")
        set(value) = saveSetting(boolSettingItem("deltaValueViewPercentageTop", value))

    var showRealtimeInterval: Boolean
        get() = boolSettingValue("showRealtimeInterval")
        set(value) = saveSetting(boolSettingItem("showRealtimeInterval", value))

    var adRequestIDFA: Boolean
        get() = boolSettingValue("adRequestIDFA")
        set(value) = saveSetting(boolSettingItem("adRequestIDFA", value))

    /**
     * The ad flags from here on are independent rows. Each getter reads only its own name and
     * consults no other flag.
     */
    var enableInHouseAd: Boolean
        get() = boolSettingValue("enableInHouseAd")
        set(value) = saveSetting(boolSettingItem("enableInHouseAd", value))

    var fallbackBannerAdHighToInHouse: Boolean
        get() = boolSettingValue("fallbackBannerAdHighToInHouse")
        set(value) = saveSetting(boolSettingItem("fallbackBannerAdHighToInHouse", value))

    /**
     * The banner interval is an Int paired by name with the last-date row below. Whether enough
     * time has passed is computed by callers.
     */
    var admobBannerHighInterval: Int
        get() = intSettingValue("admobBannerHighInterval")
        set(value) = saveSetting(intSettingItem("admobBannerHighInterval", value))

    var admobBannerHighLastDate: Date
        get() = dateSettingValue("admobBannerHighLastDate")
        set(value) = saveSetting(this.dateSettingItem("admobBannerHighLastDate", value))

    var adRectangleTableFooter: Boolean
        get() = boolSettingValue("adRectangleTableFooter")
        set(value) = saveSetting(boolSettingItem("adRectangleTableFooter", value))

    /**
     * Ratios are Doubles stored through floatSettingValue and floatSettingItem. The value is saved
     * as given, with no range check here.
     */
    var adRectangleTableFooterAmazonRatio: Double
        get() = floatSettingValue("adRectangleTableFooterAmazonRatio")
        set(value) = saveSetting(this.floatSettingItem("adRectangleTableFooterAmazonRatio", value))

    var adBannerTableFooter: Boolean
        get() = boolSettingValue("adBannerTableFooter")
        set(value) = saveSetting(boolSettingItem("adBannerTableFooter", value))

    var adBannerTableFooterAmazonRatio: Double
        get() = floatSettingValue("adBannerTableFooterAmazonRatio")
        set(value) = saveSetting(this.floatSettingItem("adBannerTableFooterAmazonRatio", value))

    var adNativeTableFooter: Boolean
        get() = boolSettingValue("adNativeTableFooter")
        set(value) = saveSetting(boolSettingItem("adNativeTableFooter", value))

    var adNativeTableFooterSmall: Boolean
        get() = boolSettingValue("adNativeTableFooterSmall")
        set(value) = saveSetting(boolSettingItem("adNativeTableFooterSmall", value))

    var adBannerTableCell: Boolean
        get() = boolSettingValue("adBannerTableCell")
        set(value) = saveSetting(boolSettingItem("adBannerTableCell", value))

    var adBannerTableCellLarge: Boolean
        get() = boolSettingValue("adBannerTableCellLarge")
        set(value) = saveSetting(boolSettingItem("adBannerTableCellLarge", value))

    var adBannerTableCellAmazonRatio: Double
        get() = floatSettingValue("adBannerTableCellAmazonRatio")
        set(value) = saveSetting(this.floatSettingItem("adBannerTableCellAmazonRatio", value))

    /**
     * The interstitial settings from here through the previous-date property form one group: an on
     * flag, a page delay, an hourly limit, an initial delay, an active interval and two dates.
     * Each is stored separately.
     */
    var admobInterstitial: Boolean
        get() = boolSettingValue("admobInterstitial")
        set(value) = saveSetting(boolSettingItem("admobInterstitial", value))

    /**
     * The page delay is an Int, stored as given. The seconds unit comes only from the name, since
     * this class does no time arithmetic.
     */
    var admobInterstitialPageDelaySecond: Int
        get() = intSettingValue("admobInterstitialPageDelaySecond")
        set(value) = saveSetting(intSettingItem("admobInterstitialPageDelaySecond", value))

    /**
     * The hourly limit is an Int row. Counting the ads shown against it happens in calling code,
     * not here.
     */
    var admobInterstitialLimitHour: Int
        get() = intSettingValue("admobInterstitialLimitHour")
        set(value) = saveSetting(intSettingItem("admobInterstitialLimitHour", value))



    var admobInterstitialInitialDelayHour: Int
        get() {
            // Block-bodied getter that works the same way as the expression-bodied ones above: it
            // reads the row fresh every time.
            return intSettingValue("admobInterstitialInitialDelayHour")
        }
        set(value) {
            // Saves on assignment, like every setter in this class, so the new delay is visible to
            // the next reader.
            saveSetting(intSettingItem("admobInterstitialInitialDelayHour", value))
        }

    /**
     * An Int interval, stored without validation. A zero or negative value is accepted as given.
     */
    var admobInterstitialAppActiveInterval: Int
        get() {
            return intSettingValue("admobInterstitialAppActiveInterval")
        }
        set(value) {
            saveSetting(intSettingItem("admobInterstitialAppActiveInterval", value))
        }

    /**
     * The last date and the previous date below are two rows. This class does not shift one into
     * the other, so code that keeps a history has to assign both, in the order it needs.
     */
    var admobInterstitialLastDate: Date
        get() {
            return dateSettingValue("admobInterstitialLastDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobInterstitialLastDate", value))
        }

    var admobInterstitialPreviousDate: Date
        get() {
            return dateSettingValue("admobInterstitialPreviousDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobInterstitialPreviousDate", value))
        }

    /**
     * The app-open group below mirrors the interstitial group's flag, delay, limit and date rows
     * under its own names, so the two groups are counted and timed separately.
     */
    var admobAppOpenAd: Boolean
        get() {
            return boolSettingValue("admobAppOpenAd")
        }
        set(value) {
            saveSetting(boolSettingItem("admobAppOpenAd", value))
        }

    /**
     * Its own page delay, independent of the interstitial page delay above. Changing one leaves
     * the other unchanged.
     */
    var admobAppOpenAdPageDelaySecond: Int
        get() {
            return intSettingValue("admobAppOpenAdPageDelaySecond")
        }
        set(value) {
            saveSetting(intSettingItem("admobAppOpenAdPageDelaySecond", value))
        }

    var admobAppOpenAdLimitHour: Int
        get() {
            return intSettingValue("admobAppOpenAdLimitHour")
        }
        set(value) {
            saveSetting(intSettingItem("admobAppOpenAdLimitHour", value))
        }

    var admobAppOpenAdInitialDelayHour: Int
        get() {
            return intSettingValue("admobAppOpenAdInitialDelayHour")
        }
        set(value) {
            saveSetting(intSettingItem("admobAppOpenAdInitialDelayHour", value))
        }

    /**
     * The app-open last date and previous date are separate rows with no automatic rotation
     * between them.
     */
    var admobAppOpenAdLastDate: Date
        get() {
            return dateSettingValue("admobAppOpenAdLastDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobAppOpenAdLastDate", value))
        }

    var admobAppOpenAdPreviousDate: Date
        get() {
            return dateSettingValue("admobAppOpenAdPreviousDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobAppOpenAdPreviousDate", value))
        }

    /**
     * The two ratios below are Doubles that this class neither range-checks nor requires to add up
     * to anything.
     */
    var facebookBannerAdRatio: Double
        get() {
            return floatSettingValue("facebookBannerAdRatio")
        }
        set(value) {
            saveSetting(floatSettingItem("facebookBannerAdRatio", value))
        }

    var facebookInterstitialAdRatio: Double
        get() {
            return floatSettingValue("facebookInterstitialAdRatio")
        }
        set(value) {
            saveSetting(floatSettingItem("facebookInterstitialAdRatio", value))
        }

    /**
     * The second interstitial group below repeats the first group's flag, hourly limit, initial
     * delay and date rows under its own names, so its counts and timing are kept apart from those
     * of the first group.
     */
    var facebookInterstitial: Boolean
        get() {
            return boolSettingValue("facebookInterstitial")
        }
        set(value) {
            saveSetting(boolSettingItem("facebookInterstitial", value))
        }

    var facebookInterstitialLimitHour: Int
        get() {
            return intSettingValue("facebookInterstitialLimitHour")
        }
        set(value) {
            saveSetting(intSettingItem("facebookInterstitialLimitHour", value))
        }

    var facebookInterstitialInitialDelayHour: Int
        get() {
            return intSettingValue("facebookInterstitialInitialDelayHour")
        }
        set(value) {
            saveSetting(intSettingItem("facebookInterstitialInitialDelayHour", value))
        }

    var facebookInterstitialLastDate: Date
        get() {
            return dateSettingValue("facebookInterstitialLastDate")
        }
        set(value) {
            saveSetting(dateSettingItem("facebookInterstitialLastDate", value))
        }

    var facebookInterstitialPreviousDate: Date
        get() {
            return dateSettingValue("facebookInterstitialPreviousDate")
        }
        set(value) {
            saveSetting(dateSettingItem("facebookInterstitialPreviousDate", value))
        }

    /**
     * Auto refresh is a flag, and its interval is a separate Int row below. Turning refresh off
     * leaves the interval stored.
     */
    var admobAdAutoRefresh: Boolean
        get() {
            return boolSettingValue("admobAdAutoRefresh")
        }
        set(value) {
            saveSetting(boolSettingItem("admobAdAutoRefresh", value))
        }

    var admobAdAutoRefreshInterval: Int
        get() {
            return intSettingValue("admobAdAutoRefreshInterval")
        }
        set(value) {
            saveSetting(intSettingItem("admobAdAutoRefreshInterval", value))
        }

    /**
     * A standalone flag, read fresh each time. No other ad setting in this class reads it.
     */
    var forceShowAds: Boolean
        get() {
            return boolSettingValue("forceShowAds")
        }
        set(value) {
            saveSetting(boolSettingItem("forceShowAds", value))
        }

    /**
     * An Int amount per click, stored as given. This class does not accumulate totals from it.
     */
    var rewardedAdFundPerClick: Int
        get() {
            return intSettingValue("rewardedAdFundPerClick")
        }
        set(value) {
            saveSetting(intSettingItem("rewardedAdFundPerClick", value))
        }

    /**
     * allowRating and ratingAppActiveInterval below are independent rows. Disallowing rating does
     * not reset the interval.
     */
    var allowRating: Boolean
        get() {
            return boolSettingValue("allowRating")
        }
        set(value) {
            saveSetting(boolSettingItem("allowRating", value))
        }

    var ratingAppActiveInterval: Int
        get() {
            return intSettingValue("ratingAppActiveInterval")
        }
        set(value) {
            saveSetting(intSettingItem("ratingAppActiveInterval", value))
        }

    /**
     * A Boolean property named isInAppStore compiles to isInAppStore() on the JVM, which would
     * clash with the explicit isInAppStore() function below. The accessors are therefore renamed
     * to isInAppStoreValue so that both forms can exist.
     */
    @get:JvmName("isInAppStoreValue") @set:JvmName("isInAppStoreValue")
    var isInAppStore: Boolean
        get() {
            return boolSettingValue("isInAppStore")
        }
        set(value) {
            saveSetting(boolSettingItem("isInAppStore", value))
        }

    /** Call form of isInAppStore, which BottomPopupView uses. */
    fun isInAppStore(): Boolean = isInAppStore

    /**
     * An Int count of days, stored as given. The reminder schedule built from it lives in calling
     * code.
     */
    var dailyRatingRemindDays: Int
        get() {
            return intSettingValue("dailyRatingRemindDays")
        }
        set(value) {
            saveSetting(intSettingItem("dailyRatingRemindDays", value))
        }

    /**
     * ratingRemindOnce and ratingRemindOnceForPremium below are separate flags. Neither one falls
     * back to the other.
     */
    var ratingRemindOnce: Boolean
        get() {
            return boolSettingValue("ratingRemindOnce")
        }
        set(value) {
            saveSetting(boolSettingItem("ratingRemindOnce", value))
        }

    var ratingRemindOnceForPremium: Boolean
        get() {
            return boolSettingValue("ratingRemindOnceForPremium")
        }
        set(value) {
            saveSetting(boolSettingItem("ratingRemindOnceForPremium", value))
        }

    /**
     * The portfolio calculation flags below are separate rows. Turning off profit leaves the
     * dividend and split flags as they were.
     */
    var portfolioCalculateProfit: Boolean
        get() {
            return boolSettingValue("portfolioCalculateProfit")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioCalculateProfit", value))
        }

    var portfolioCalculateDividend: Boolean
        get() {
            return boolSettingValue("portfolioCalculateDividend")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioCalculateDividend", value))
        }

    var portfolioCalculateSplit: Boolean
        get() {
            return boolSettingValue("portfolioCalculateSplit")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioCalculateSplit", value))
        }

    var portfolioHideCommission: Boolean
        get() {
            return boolSettingValue("portfolioHideCommission")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioHideCommission", value))
        }

    /**
     * A comparison mode kept as a Boolean. It is independent of the comparison id and expanded
     * rows further down.
     */
    var portfolioComparisonByPortfolioValue: Boolean
        get() {
            return boolSettingValue("portfolioComparisonByPortfolioValue")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioComparisonByPortfolioValue", value))
        }

    var portfolioUpdateWithExtended: Boolean
        get() {
            return boolSettingValue("portfolioUpdateWithExtended")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioUpdateWithExtended", value))
        }

    /**
     * Separate from portfolioCalculateDividend above. One flag can be on while the other is off.
     */
    var portfolioShowCalculatedDividend: Boolean
        get() {
            return boolSettingValue("portfolioShowCalculatedDividend")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioShowCalculatedDividend", value))
        }

    /**
     * A dictionary held as one text and replaced whole on every assignment. Per-category updates
     * mean reading, editing and writing back the entire value.
     */
    var frequentlyUsedCategoryDictionary: String
        get() {
            return textSettingValue("frequentlyUsedCategoryDictionary")
        }
        set(value) {
            saveSetting(textSettingItem("frequentlyUsedCategoryDictionary", value))
        }

    var portfolioTransactionWeekValueView: Boolean
        get() {
            return boolSettingValue("portfolioTransactionWeekValueView")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioTransactionWeekValueView", value))
        }

    /**
     * Despite the Type suffix, this is a Boolean through the bool helpers, while
     * transactionDateAggregateType below is an Int.
     */
    var portfolioTransactionAggregateType: Boolean
        get() {
            return boolSettingValue("portfolioTransactionAggregateType")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioTransactionAggregateType", value))
        }

    /**
     * An Int row, independent of eventDateAggregateType, even though both names describe date
     * aggregation.
     */
    var transactionDateAggregateType: Int
        get() {
            return intSettingValue("transactionDateAggregateType")
        }
        set(value) {
            saveSetting(intSettingItem("transactionDateAggregateType", value))
        }


    /**
     * The four portfolio chart series flags below are separate rows. This class allows all of them
     * to be off and does not require at least one to stay on.
     */
    var portfolioChartShowPortfolioValue: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioValue")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioValue", value))
        }

    var portfolioChartShowPortfolioMarketValue: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioMarketValue")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioMarketValue", value))
        }


    var portfolioChartShowPortfolioCost: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioCost")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioCost", value))
        }

    var portfolioChartShowPortfolioCash: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioCash")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioCash", value))
        }

    /**
     * The pie chart cash flag is separate from portfolioChartShowPortfolioCash above. The two
     * charts are configured independently.
     */
    var portfolioPieChartShowCash: Boolean
        get() {
            return boolSettingValue("portfolioPieChartShowCash")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioPieChartShowCash", value))
        }

    /**
     * An Int index, stored as given. It is not checked against the length of portfolioList, so
     * callers must handle an index past the end.
     */
    var bottomPopupPortfolioIndex: Int
        get() {
            return intSettingValue("bottomPopupPortfolioIndex")
        }
        set(value) {
            saveSetting(intSettingItem("bottomPopupPortfolioIndex", value))
        }

    /**
     * The enabled flag and the passcode text in appPasscode are separate rows. Clearing one does
     * not clear the other.
     */
    var appPasscodeEnabled: Boolean
        get() {
            return boolSettingValue("appPasscodeEnabled")
        }
        set(value) {
            saveSetting(boolSettingItem("appPasscodeEnabled", value))
        }

    var technicalAnalysisHideNeutral: Boolean
        get() {
            return boolSettingValue("technicalAnalysisHideNeutral")
        }
        set(value) {
            saveSetting(boolSettingItem("technicalAnalysisHideNeutral", value))
        }

    /**
     * One option text, returned whole and replaced whole. This class neither parses nor validates
     * its contents.
     */
    var googleNewsParseOption: String
        get() {
            return textSettingValue("googleNewsParseOption")
        }
        set(value) {
            saveSetting(textSettingItem("googleNewsParseOption", value))
        }

    /**
     * draftAutoSave and draftRemind are two flags, independent of each other and of
     * draftArticleList.
     */
    var draftAutoSave: Boolean
        get() {
            return boolSettingValue("draftAutoSave")
        }
        set(value) {
            saveSetting(boolSettingItem("draftAutoSave", value))
        }
    var draftRemind: Boolean
        get() {
            return boolSettingValue("draftRemind")
        }
        set(value) {
            saveSetting(boolSettingItem("draftRemind", value))
        }

    /**
     * madeStoreRating and madeRating are two flags, and setting one does not set the other. The
     * remind date below is a third row.
     */
    var madeStoreRating: Boolean
        get() {return boolSettingValue("madeStoreRating")}
        set(value) {saveSetting(boolSettingItem("madeStoreRating", value))}
    var madeRating: Boolean
        get() {return boolSettingValue("madeRating")}
        set(value) {saveSetting(boolSettingItem("madeRating", value))}
    var lastDailyRatingRemindDate: Date
        get() {return dateSettingValue("lastDailyRatingRemindDate")}
        set(value) {saveSetting(dateSettingItem("lastDailyRatingRemindDate", value))}

    /**
     * The four stamp texts below are separate rows, one for each area. Updating one does not touch
     * the rest.
     */
    var apistampUser: String
        get() {return textSettingValue("apistampUser")}
        set(value) {saveSetting(textSettingItem("apistampUser", value))}
    var apistampStockAlert: String
        get() {return textSettingValue("apistampStockAlert")}
        set(value) {saveSetting(textSettingItem("apistampStockAlert", value))}

    var apistampStockSentiment: String
        get() {return textSettingValue("apistampStockSentiment")}
        set(value) {saveSetting(textSettingItem("apistampStockSentiment", value))}

    var apistampNewsArticle: String
        get() {return textSettingValue("apistampNewsArticle")}
        set(value) {saveSetting(textSettingItem("apistampNewsArticle", value))}

    /**
     * The upload status list is a text of its own, separate from the stockUpload counters and date
     * above.
     */
    var stockUploadStatusList: String
        get() {return textSettingValue("stockUploadStatusList")}
        set(value) {saveSetting(textSettingItem("stockUploadStatusList", value))}

    /**
     * darkModeType and darkModeBackground are Int rows. The allowed values come from callers,
     * because the setters accept any Int.
     */
    var darkModeType: Int
        get() {return intSettingValue("darkModeType")}
        set(value) {saveSetting(intSettingItem("darkModeType", value))}

    var darkModeBackground: Int
        get() {return intSettingValue("darkModeBackground")}
        set(value) {saveSetting(intSettingItem("darkModeBackground", value))}
    /**
     * A Boolean row with no dependents in this class, read fresh on every access.
     */
    var hapticsEnabled: Boolean
        get() {return boolSettingValue("hapticsEnabled")}
        set(value) {saveSetting(boolSettingItem("hapticsEnabled", value))}
    var homeSummaryHeatmap: Boolean
        get() {return boolSettingValue("homeSummaryHeatmap")}
        set(value) {saveSetting(boolSettingItem("homeSummaryHeatmap", value))}
    var homeIndexFutureCompact: Boolean
        get() {return boolSettingValue("homeIndexFutureCompact")}
        set(value) {saveSetting(boolSettingItem("homeIndexFutureCompact", value))}
    /**
     * The watched symbol and the watched portfolio name below are texts stored as given, with no
     * check that they exist.
     */
    var stockQuoteSymbolWatched: String
        get() {return textSettingValue("stockQuoteSymbolWatched")}
        set(value) {saveSetting(textSettingItem("stockQuoteSymbolWatched", value))}
    var portfolioNameWatched: String
        get() {return textSettingValue("portfolioNameWatched")}
        set(value) {saveSetting(textSettingItem("portfolioNameWatched", value))}
    /**
     * The five last-run dates below, one for each task interval, are separate rows. Deciding
     * whether a task is due is left to callers that compare them with the current time.
     */
    var lastMinutelyTaskDate: Date
        get() {return dateSettingValue("lastMinutelyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastMinutelyTaskDate", value))}

    var lastHourlyTaskDate: Date
        get() {return dateSettingValue("lastHourlyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastHourlyTaskDate", value))}

    var lastDailyTaskDate: Date
        get() {return dateSettingValue("lastDailyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastDailyTaskDate", value))}

    var lastWeeklyTaskDate: Date
        get() {return dateSettingValue("lastWeeklyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastWeeklyTaskDate", value))}

    var lastMonthlyTaskDate: Date
        get() {return dateSettingValue("lastMonthlyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastMonthlyTaskDate", value))}

    /**
     * Assigning here saves immediately, so the new date is visible to the next reader even if the
     * process stops before doing anything else.
     */
    var lastValidateInAppPurchaseDate: Date
        get() { return this.dateSettingValue("lastValidateInAppPurchaseDate") }
        set(value) { BaseSetting.saveSetting(dateSettingItem("lastValidateInAppPurchaseDate", value)) }

    /**
     * serverRegistrationHash, deviceToken, endpointArn, lastServerRegistrationDate and
     * deviceUserHash are five independent rows. Replacing the token does not clear the hash or the
     * date in this class.
     */
    var serverRegistrationHash: String
        get() { return this.textSettingValue("serverRegistrationHash") }
        set(value) { BaseSetting.saveSetting(textSettingItem("serverRegistrationHash", value)) }

    var deviceToken: String
        get() { return this.textSettingValue("deviceToken") }
        set(value) { BaseSetting.saveSetting(textSettingItem("deviceToken", value)) }

    var endpointArn: String
        get() { return this.textSettingValue("endpointArn") }
        set(value) { BaseSetting.saveSetting(textSettingItem("endpointArn", value)) }

    var lastServerRegistrationDate: Date
        get() { return this.dateSettingValue("lastServerRegistrationDate") }
        set(value) { BaseSetting.saveSetting(dateSettingItem("lastServerRegistrationDate", value)) }

    var deviceUserHash: String
        get() { return this.textSettingValue("deviceUserHash") }
        set(value) { BaseSetting.saveSetting(textSettingItem("deviceUserHash", value)) }

    /**
     * A Boolean row. It changes only when something assigns it, and nothing in this class does so.
     */
    var databaseMigrated: Boolean
        get() { return this.boolSettingValue("databaseMigrated") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("databaseMigrated", value)) }

    /**
     * The language code is stored as given. It is not checked against a list of supported codes.
     */
    var userLanguageCode: String
        get() { return this.textSettingValue("userLanguageCode") }
        set(value) { BaseSetting.saveSetting(textSettingItem("userLanguageCode", value)) }

    var showChineseSymbolName: Boolean
        get() { return this.boolSettingValue("showChineseSymbolName") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("showChineseSymbolName", value)) }

    /**
     * The bundle version text and the isUpdatedVersion flag below are separate rows. Comparing
     * versions and setting the flag are done by callers.
     */
    var currentBundleVersion: String
        get() = this.textSettingValue("currentBundleVersion")
        set(value) { BaseSetting.saveSetting(textSettingItem("currentBundleVersion", value)) }

    /**
     * A property named isUpdatedVersion compiles to isUpdatedVersion() and
     * setUpdatedVersion(boolean). The updatedVersion alias below would get that same setter name,
     * which is why its accessors are renamed. Both names read and write this one row.
     */
    var isUpdatedVersion: Boolean
        get() = this.boolSettingValue("isUpdatedVersion")
        set(value) { BaseSetting.saveSetting(boolSettingItem("isUpdatedVersion", value)) }

    /**
     * The same flag as isUpdatedVersion under the name DatabaseUtil assigns after an app update
     * (the Java-style form of the is-property).
     */
    @get:JvmName("updatedVersionValue") @set:JvmName("updatedVersionValue")
    var updatedVersion: Boolean
        get() = isUpdatedVersion
        set(value) { isUpdatedVersion = value }

    /**
     * A plain flag, separate from isUpdatedVersion. Showing the new-feature view does not reset
     * the update flag.
     */
    var presentedNewFeatureView: Boolean
        get() = this.boolSettingValue("presentedNewFeatureView")
        set(value) { BaseSetting.saveSetting(boolSettingItem("presentedNewFeatureView", value)) }

    /**
     * touchIdEnabled is independent of appPasscodeEnabled. This class lets either be on without
     * the other.
     */
    var touchIdEnabled: Boolean
        get() { return this.boolSettingValue("touchIdEnabled") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("touchIdEnabled", value)) }

    /**
     * The passcode is stored as text through the same helpers as other settings, with no handling
     * specific to it in this class.
     */
    var appPasscode: String
        get() { return this.textSettingValue("appPasscode") }
        set(value) { BaseSetting.saveSetting(textSettingItem("appPasscode", value)) }

    /**
     * An Int id, stored as given. It is not checked against the set of backgrounds that exists.
     */
    var menuBackgroundId: Int
        get() { return this.intSettingValue("menuBackgroundId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("menuBackgroundId", value)) }

    // Option to disable idle timer
    var idleTimerDisabled: Boolean
        get() { return this.boolSettingValue("idleTimerDisabled") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("idleTimerDisabled", value)) }

    // SectionNavigationView
    var showSectionNavigation: Boolean
        get() { return this.boolSettingValue("showSectionNavigation") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("showSectionNavigation", value)) }

    // Bottom Popup
    var showBottomPopup: Boolean
        get() { return this.boolSettingValue("showBottomPopup") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("showBottomPopup", value)) }
    /**
     * The popup, action and widget lists below are whole texts, each replaced on assignment. They
     * are separate from showBottomPopup above.
     */
    var bottomPopupList: String
        get() { return this.textSettingValue("bottomPopupList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("bottomPopupList", value)) }
    var favoriteActionList: String
        get() { return this.textSettingValue("favoriteActionList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("favoriteActionList", value)) }
    var homeWidgetList: String
        get() { return this.textSettingValue("homeWidgetList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("homeWidgetList", value)) }
    /**
     * The startup view is one text. Any value is accepted, so an unknown view name is stored as
     * given.
     */
    var appStartupView: String
        get() { return this.textSettingValue("appStartupView") }
        set(value) { BaseSetting.saveSetting(textSettingItem("appStartupView", value)) }
    /**
     * The section and category texts below are independent rows, one for each view. Changing one
     * view's sections leaves the others unchanged.
     */
    var stockDetailSectionCategoryList: String
        get() { return this.textSettingValue("stockDetailSectionCategoryList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockDetailSectionCategoryList", value)) }
    var stockViewSections: String
        get() { return this.textSettingValue("stockViewSections") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockViewSections", value)) }
    var backtestingViewSections: String
        get() { return this.textSettingValue("backtestingViewSections") }
        set(value) { BaseSetting.saveSetting(textSettingItem("backtestingViewSections", value)) }
    var marketOverviewViewSections: String
        get() { return this.textSettingValue("marketOverviewViewSections") }
        set(value) { BaseSetting.saveSetting(textSettingItem("marketOverviewViewSections", value)) }

    // Option to opt-in market news notification
    var optInMarketNewsNotification: Boolean
        get() { return this.boolSettingValue("optInMarketNewsNotification") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("optInMarketNewsNotification", value)) }

    // Name of SNS stock app topic subscription arn
    var snsStockAppTopicSubscriptionArn: String
        get() { return this.textSettingValue("snsStockAppTopicSubscriptionArn") }
        set(value) { BaseSetting.saveSetting(textSettingItem("snsStockAppTopicSubscriptionArn", value)) }

    // Option to opt-in TTG notification
    var optInTtgNotification: Boolean
        get() { return this.boolSettingValue("optInTtgNotification") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("optInTtgNotification", value)) }

    // Name of SNS stock ttg topic subscription arn
    var snsStockTtgTopicSubscriptionArn: String
        get() { return this.textSettingValue("snsStockTtgTopicSubscriptionArn") }
        set(value) { BaseSetting.saveSetting(textSettingItem("snsStockTtgTopicSubscriptionArn", value)) }

    // Salt for API encryption
    var apiEncryptionSalt: String
        get() { return this.textSettingValue("apiEncryptionSalt") }
        set(value) { BaseSetting.saveSetting(textSettingItem("apiEncryptionSalt", value)) }

    // Stock Quote Comparison Id
    var stockQuoteComparisonId: String
        get() { return this.textSettingValue("stockQuoteComparisonId") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockQuoteComparisonId", value)) }

    // Stock Quote Comparison Expanded
    var stockQuoteComparisonExpanded: Boolean
        get() { return this.boolSettingValue("stockQuoteComparisonExpanded") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("stockQuoteComparisonExpanded", value)) }

    // Portfolio Comparison Id
    var portfolioComparisonId: String
        get() { return this.textSettingValue("portfolioComparisonId") }
        set(value) { BaseSetting.saveSetting(textSettingItem("portfolioComparisonId", value)) }

    // Portfolio Comparison Expanded
    var portfolioComparisonExpanded: Boolean
        get() { return this.boolSettingValue("portfolioComparisonExpanded") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioComparisonExpanded", value)) }

    // Portfolio Visual Map view setting
    var portfolioVisualMapView: Boolean
        get() { return this.boolSettingValue("portfolioVisualMapView") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioVisualMapView", value)) }

    // StockCalendarView
    var stockCalendarWatchlistName: String
        get() { return this.textSettingValue("stockCalendarWatchlistName") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockCalendarWatchlistName", value)) }

    // StockScanView
    var stockScanWatchlistName: String
        get() { return this.textSettingValue("stockScanWatchlistName") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockScanWatchlistName", value)) }
    /**
     * The scan settings below (config name, intraday flag, period limit and exchange) are separate
     * rows. None is derived from stockScanWatchlistName.
     */
    var stockScanChartConfigName: String
        get() { return this.textSettingValue("stockScanChartConfigName") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockScanChartConfigName", value)) }
    var stockScanLocalIntraday: Boolean
        get() { return this.boolSettingValue("stockScanLocalIntraday") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("stockScanLocalIntraday", value)) }
    /**
     * An Int limit, stored without a bound check.
     */
    var stockScanPeriodLimit: Int
        get() { return this.intSettingValue("stockScanPeriodLimit") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockScanPeriodLimit", value)) }
    /**
     * The scan exchange and the earnings exchange below are separate texts, even though they may
     * hold the same kind of value.
     */
    var stockScanExchange: String
        get() { return this.textSettingValue("stockScanExchange") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockScanExchange", value)) }

    // StockEarningView
    var stockEarningsExchange: String
        get() { return this.textSettingValue("stockEarningsExchange") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockEarningsExchange", value)) }

    // StockQuoteVisual WatchList
    var stockQuoteVisualWatchlistIndex: Int
        get() { return this.intSettingValue("stockQuoteVisualWatchlistIndex") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualWatchlistIndex", value)) }

    // StockQuoteVisualSymbolGroupId
    var stockQuoteVisualSymbolGroupId: Int
        get() { return this.intSettingValue("stockQuoteVisualSymbolGroupId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualSymbolGroupId", value)) }

    // StockQuoteVisualType
    var stockQuoteVisualTypeId: Int
        get() { return this.intSettingValue("stockQuoteVisualTypeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualTypeId", value)) }

    // StockQuoteVisualSize
    var stockQuoteVisualSizeId: Int
        get() { return this.intSettingValue("stockQuoteVisualSizeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualSizeId", value)) }

    // PortfolioVisualType
    var portfolioVisualTypeId: Int
        get() { return this.intSettingValue("portfolioVisualTypeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioVisualTypeId", value)) }

    // PortfolioVisualSize
    var portfolioVisualSizeId: Int
        get() { return this.intSettingValue("portfolioVisualSizeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioVisualSizeId", value)) }

    // WatchList
    var watchlistSortFieldId: Int
        get() { return this.intSettingValue("watchlistSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("watchlistSortFieldId", value)) }
    /**
     * Each list keeps its sort as two rows: a field id and a direction. Changing the field leaves
     * the direction as it was before.
     */
    var watchlistSortAscending: Boolean
        get() { return this.boolSettingValue("watchlistSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("watchlistSortAscending", value)) }

    // S&P500
    var sp500SortFieldId: Int
        get() { return this.intSettingValue("sp500SortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("sp500SortFieldId", value)) }
    /**
     * The sort direction here is independent of the watchlist sort above. Each list remembers its
     * own direction.
     */
    var sp500SortAscending: Boolean
        get() { return this.boolSettingValue("sp500SortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("sp500SortAscending", value)) }

    // Alert
    var alertSortFieldId: Int
        get() { return this.intSettingValue("alertSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("alertSortFieldId", value)) }
    /**
     * The alert sort direction pairs with alertSortFieldId above, and both are saved separately.
     */
    var alertSortAscending: Boolean
        get() { return this.boolSettingValue("alertSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("alertSortAscending", value)) }

    // PortfolioSummaryView
    var portfolioShowPerformance: Boolean
        get() { return this.boolSettingValue("portfolioShowPerformance") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowPerformance", value)) }
    /**
     * portfolioShowCashMissing and portfolioShowSoldStocks below are separate flags, independent
     * of portfolioShowPerformance.
     */
    var portfolioShowCashMissing: Boolean
        get() { return this.boolSettingValue("portfolioShowCashMissing") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowCashMissing", value)) }
    var portfolioShowSoldStocks: Boolean
        get() { return this.boolSettingValue("portfolioShowSoldStocks") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowSoldStocks", value)) }

    // GatePortfolioSummaryView
    var gateUsePortfolioDisplayField: Boolean
        get() { return this.boolSettingValue("gateUsePortfolioDisplayField") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("gateUsePortfolioDisplayField", value)) }
    /**
     * The display field is a text. gateUsePortfolioDisplayField above is a separate flag, and this
     * value is stored whether that gate is on or off.
     */
    var portfolioDisplayField: String
        get() { return this.textSettingValue("portfolioDisplayField") }
        set(value) { BaseSetting.saveSetting(textSettingItem("portfolioDisplayField", value)) }
    /**
     * portfolioShowTotalGain is a flag of its own, separate from portfolioDisplayField.
     */
    var portfolioShowTotalGain: Boolean
        get() { return this.boolSettingValue("portfolioShowTotalGain") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowTotalGain", value)) }
    /**
     * The portfolio sort field and its direction below are two rows, saved separately.
     */
    var portfolioSortFieldId: Int
        get() { return this.intSettingValue("portfolioSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioSortFieldId", value)) }
    var portfolioSortAscending: Boolean
        get() { return this.boolSettingValue("portfolioSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioSortAscending", value)) }

    // GatePortfolioStockView
    var portfolioStockSortFieldId: Int
        get() { return this.intSettingValue("portfolioStockSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioStockSortFieldId", value)) }
    /**
     * The stock sort direction inside a portfolio is independent of the portfolio list's own sort
     * above.
     */
    var portfolioStockSortAscending: Boolean
        get() { return this.boolSettingValue("portfolioStockSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioStockSortAscending", value)) }

    // GateRealizedStockView
    var realizedStockSortFieldId: Int
        get() { return this.intSettingValue("realizedStockSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("realizedStockSortFieldId", value)) }
    /**
     * The realized-stock sort has its own field and direction rows, separate from the portfolio
     * stock sort above.
     */
    var realizedStockSortAscending: Boolean
        get() { return this.boolSettingValue("realizedStockSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("realizedStockSortAscending", value)) }

    // GatePortfolioStockTransactionView
    var portfolioStockTransactionAscending: Boolean
        get() { return this.boolSettingValue("portfolioStockTransactionAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioStockTransactionAscending", value)) }

    // PortfolioSummaryLines Currency
    var portfolioSummaryCurrency: String
        get() { return this.textSettingValue("portfolioSummaryCurrency") }
        set(value) { BaseSetting.saveSetting(textSettingItem("portfolioSummaryCurrency", value)) }

    // Portfolio Summary Enable
    var portfolioSummaryEnabled: Boolean
        get() { return this.boolSettingValue("portfolioSummaryEnabled") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioSummaryEnabled", value)) }

    /**
     * darkModeUpDownColor and useCustomUpDownColor below are separate flags. This class does not
     * choose between them.
     */
    var darkModeUpDownColor: Boolean
        get() { return this.boolSettingValue("darkModeUpDownColor") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("darkModeUpDownColor", value)) }

    var useCustomUpDownColor: Boolean
        get() { return this.boolSettingValue("useCustomUpDownColor") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("useCustomUpDownColor", value)) }

    /**
     * stockUpColor has a property form, while stockDownColor below has only functions. Both read
     * and write plain texts with no format check.
     */
    var stockUpColor: String
        get() { return this.textSettingValue("stockUpColor") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockUpColor", value)) }

    /** Color for down stock price */
    fun getStockDownColor() = textSettingValue("stockDownColor")
    /**
     * Without a property form, Kotlin code has to call getStockDownColor and setStockDownColor,
     * because property syntax over get and set functions is available only for classes declared in
     * Java.
     */
    fun setStockDownColor(value: String) {
        saveSetting(textSettingItem("stockDownColor", value))
    }

    /** Economic country list */
    fun getEconomicCountryList() = textSettingValue("economicCountryList")
    /**
     * Another pair of functions without a property form. The country list is one text, replaced
     * whole when set.
     */
    fun setEconomicCountryList(value: String) {
        saveSetting(textSettingItem("economicCountryList", value))
    }

    /** Last viewed stock view mode list */
    fun getStockViewModeList() = textSettingValue("stockViewModeList")
    /**
     * The view mode list is a text, separate from the Int stockListViewMode below.
     */
    fun setStockViewModeList(value: String) {
        saveSetting(textSettingItem("stockViewModeList", value))
    }

    /** Last viewed stock list view mode */
    fun getStockListViewMode() = intSettingValue("stockListViewMode")
    /**
     * A getStockListViewMode function and a stockListViewMode property would both compile to
     * getStockListViewMode() on the JVM. The property below therefore renames its accessors to
     * stockListViewModeValue. Both forms read and save the same name.
     */
    fun setStockListViewMode(value: Int) {
        saveSetting(intSettingItem("stockListViewMode", value))
    }
    /** Property form of getStockListViewMode and setStockListViewMode, which callers read and assign. */
    @get:JvmName("stockListViewModeValue") @set:JvmName("stockListViewModeValue")
    var stockListViewMode: Int
        get() = getStockListViewMode()
        set(value) = setStockListViewMode(value)

    /** Should market chart be expanded */
    fun getOverviewMarketChartExpand() = boolSettingValue("overviewMarketChartExpand")
    /**
     * This pair has no property form, so callers use the functions directly.
     */
    fun setOverviewMarketChartExpand(value: Boolean) {
        saveSetting(boolSettingItem("overviewMarketChartExpand", value))
    }

    /** Last list view mode selected on overview watchlist stock */
    fun getOverviewWatchlistStockListViewMode() = intSettingValue("overviewWatchlistStockListViewMode")
    /**
     * The overview watchlist and overview future view modes below are separate Int rows. Each has
     * its own renamed property accessors.
     */
    fun setOverviewWatchlistStockListViewMode(value: Int) {
        saveSetting(intSettingItem("overviewWatchlistStockListViewMode", value))
    }
    /** Property form of getOverviewWatchlistStockListViewMode and setOverviewWatchlistStockListViewMode, which callers read and assign. */
    @get:JvmName("overviewWatchlistStockListViewModeValue") @set:JvmName("overviewWatchlistStockListViewModeValue")
    var overviewWatchlistStockListViewMode: Int
        get() = getOverviewWatchlistStockListViewMode()
        set(value) = setOverviewWatchlistStockListViewMode(value)

    /** Last list view mode selected on overview future stock */
    fun getOverviewFutureStockListViewMode() = intSettingValue("overviewFutureStockListViewMode")
    fun setOverviewFutureStockListViewMode(value: Int) {
        saveSetting(intSettingItem("overviewFutureStockListViewMode", value))
    }
    /** Property form of getOverviewFutureStockListViewMode and setOverviewFutureStockListViewMode, which callers read and assign. */
    @get:JvmName("overviewFutureStockListViewModeValue") @set:JvmName("overviewFutureStockListViewModeValue")
    var overviewFutureStockListViewMode: Int
        get() = getOverviewFutureStockListViewMode()
        set(value) = setOverviewFutureStockListViewMode(value)

    /** Should stock price chart show with portrait orientation */
    fun getChartPortrait() = boolSettingValue("chartPortrait")
    /**
     * Portrait mode is one flag, independent of revertOrientationLandscape and
     * rotateToShowLargeChart further down.
     */
    fun setChartPortrait(value: Boolean) {
        saveSetting(boolSettingItem("chartPortrait", value))
    }
    /** Property form of getChartPortrait and setChartPortrait, which callers read and assign. */
    @get:JvmName("chartPortraitValue") @set:JvmName("chartPortraitValue")
    var chartPortrait: Boolean
        get() = getChartPortrait()
        set(value) = setChartPortrait(value)

    /** Should show bid and ask info on price chart */
    fun getChartShowBidAsk() = boolSettingValue("chartShowBidAsk")
    /**
     * The bid and ask flag for the price chart is separate from realtimeChartBidAsk further down.
     */
    fun setChartShowBidAsk(value: Boolean) {
        saveSetting(boolSettingItem("chartShowBidAsk", value))
    }
    /** Property form of getChartShowBidAsk and setChartShowBidAsk, which callers read and assign. */
    @get:JvmName("chartShowBidAskValue") @set:JvmName("chartShowBidAskValue")
    var chartShowBidAsk: Boolean
        get() = getChartShowBidAsk()
        set(value) = setChartShowBidAsk(value)

    /** Number of empty dates should be added to stock price chart ending */
    fun getChartExtraEmptyCount() = intSettingValue("chartExtraEmptyCount")
    /**
     * An Int count, saved as given. This class does not reject negative values.
     */
    fun setChartExtraEmptyCount(value: Int) {
        saveSetting(intSettingItem("chartExtraEmptyCount", value))
    }

    /** Should price and indicator crossover be shown on chart */
    fun getPriceChartShowCrossovers() = boolSettingValue("priceChartShowCrossovers")
    /**
     * A flag with functions only and no property form, read fresh on every call.
     */
    fun setPriceChartShowCrossovers(value: Boolean) {
        saveSetting(boolSettingItem("priceChartShowCrossovers", value))
    }

    /** Should portfolio chart be hidden */
    fun getHidePortfolioChart() = boolSettingValue("hidePortfolioChart")
    /**
     * The property below routes through these functions, so both the function and property forms
     * save under one name.
     */
    fun setHidePortfolioChart(value: Boolean) {
        saveSetting(boolSettingItem("hidePortfolioChart", value))
    }
    /** Property form of getHidePortfolioChart and setHidePortfolioChart, which callers read and assign. */
    @get:JvmName("hidePortfolioChartValue") @set:JvmName("hidePortfolioChartValue")
    var hidePortfolioChart: Boolean
        get() = getHidePortfolioChart()
        set(value) = setHidePortfolioChart(value)

    /** Should use the reverted rotation for landscape */
    fun getRevertOrientationLandscape() = boolSettingValue("revertOrientationLandscape")
    /**
     * The reverted landscape flag is independent of chartPortrait. This class allows both to be
     * on.
     */
    fun setRevertOrientationLandscape(value: Boolean) {
        saveSetting(boolSettingItem("revertOrientationLandscape", value))
    }

    /** Should use the reverted up/down color for stock price change */
    fun getRevertStockUpDownColor() = boolSettingValue("revertStockUpDownColor")
    /**
     * revertStockUpDownColor, useCustomUpDownColor and darkModeUpDownColor are three separate
     * flags. Combining them is left to callers.
     */
    fun setRevertStockUpDownColor(value: Boolean) {
        saveSetting(boolSettingItem("revertStockUpDownColor", value))
    }

    /** Should colorize price change text */
    fun getColorizedPriceChange() = boolSettingValue("colorizedPriceChange")
    /**
     * A flag available through functions only, stored separately from the color texts.
     */
    fun setColorizedPriceChange(value: Boolean) {
        saveSetting(boolSettingItem("colorizedPriceChange", value))
    }

    /** Is the watchlist "Expand All" mode */
    fun getExpandWatchList() = boolSettingValue("expandWatchList")
    /**
     * The watchlist expand-all flag and expandPortfolios below are independent rows.
     */
    fun setExpandWatchList(value: Boolean) {
        saveSetting(boolSettingItem("expandWatchList", value))
    }
    /** Property form of getExpandWatchList and setExpandWatchList, which callers read and assign. */
    @get:JvmName("expandWatchListValue") @set:JvmName("expandWatchListValue")
    var expandWatchList: Boolean
        get() = getExpandWatchList()
        set(value) = setExpandWatchList(value)

    /** Is the stock comparison section expanded */
    fun getStockComparisonExpand() = boolSettingValue("stockComparisonExpand")
    /**
     * The comparison expand flag here is a different row from stockQuoteComparisonExpanded above,
     * because the names differ.
     */
    fun setStockComparisonExpand(value: Boolean) {
        saveSetting(boolSettingItem("stockComparisonExpand", value))
    }

    /** Is the market overview section expanded */
    fun getMarketOverviewExpand() = boolSettingValue("marketOverviewExpand")
    /**
     * The market overview expand flag is independent of overviewMarketChartExpand above.
     */
    fun setMarketOverviewExpand(value: Boolean) {
        saveSetting(boolSettingItem("marketOverviewExpand", value))
    }

    /** Is the portfolio list is in "Expand All" mode */
    fun getExpandPortfolios() = boolSettingValue("expandPortfolios")
    fun setExpandPortfolios(value: Boolean) {
        saveSetting(boolSettingItem("expandPortfolios", value))
    }
    /** Property form of getExpandPortfolios and setExpandPortfolios, which callers read and assign. */
    @get:JvmName("expandPortfoliosValue") @set:JvmName("expandPortfoliosValue")
    var expandPortfolios: Boolean
        get() = getExpandPortfolios()
        set(value) = setExpandPortfolios(value)

    /** Is the stock chart event list in "Expand All" mode */
    fun getExpandChartEvents() = boolSettingValue("expandChartEvents")
    /**
     * expandChartEvents and autoShowChartEvents below are separate flags, so the list can be set
     * to expand without being shown automatically.
     */
    fun setExpandChartEvents(value: Boolean) {
        saveSetting(boolSettingItem("expandChartEvents", value))
    }

    /** Auto display stock chart event list */
    fun getAutoShowChartEvents() = boolSettingValue("autoShowChartEvents")
    fun setAutoShowChartEvents(value: Boolean) {
        saveSetting(boolSettingItem("autoShowChartEvents", value))
    }
    /** Property form of getAutoShowChartEvents and setAutoShowChartEvents, which callers read and assign. */
    @get:JvmName("autoShowChartEventsValue") @set:JvmName("autoShowChartEventsValue")
    var autoShowChartEvents: Boolean
        get() = getAutoShowChartEvents()
        set(value) = setAutoShowChartEvents(value)

    /** Always continue automatically scroll badges */
    fun getAlwaysAutoScrollBadges() = boolSettingValue("alwaysAutoScrollBadges")
    /**
     * A flag available through functions only, with no property form.
     */
    fun setAlwaysAutoScrollBadges(value: Boolean) {
        saveSetting(boolSettingItem("alwaysAutoScrollBadges", value))
    }

    /** Auto convert GBX to GBP */
    fun getAutoGbxToGbp() = boolSettingValue("autoGbxToGbp")
    /**
     * A plain flag. This class performs no currency conversion; it only stores whether the
     * conversion is wanted.
     */
    fun setAutoGbxToGbp(value: Boolean) {
        saveSetting(boolSettingItem("autoGbxToGbp", value))
    }
    /** Property form of getAutoGbxToGbp and setAutoGbxToGbp, which callers read and assign. */
    @get:JvmName("autoGbxToGbpValue") @set:JvmName("autoGbxToGbpValue")
    var autoGbxToGbp: Boolean
        get() = getAutoGbxToGbp()
        set(value) = setAutoGbxToGbp(value)

    /** Last viewed symbol */
    fun getLastViewedSymbol() = textSettingValue("lastViewedSymbol")
    /**
     * The last viewed symbol is stored as given, with no check that the symbol exists.
     */
    fun setLastViewedSymbol(value: String) {
        saveSetting(textSettingItem("lastViewedSymbol", value))
    }
    /** Property form of getLastViewedSymbol and setLastViewedSymbol, which callers read and assign. */
    @get:JvmName("lastViewedSymbolValue") @set:JvmName("lastViewedSymbolValue")
    var lastViewedSymbol: String
        get() = getLastViewedSymbol()
        set(value) = setLastViewedSymbol(value)

    /** Alert rate for portfolio transaction */
    fun getPortfolioTransactionAlertRate() = floatSettingValue("portfolioTransactionAlertRate")
    /**
     * The alert rate is a Double through the float helpers, stored without any range check.
     */
    fun setPortfolioTransactionAlertRate(value: Double) {
        saveSetting(floatSettingItem("portfolioTransactionAlertRate", value))
    }
    /** Property form of getPortfolioTransactionAlertRate and setPortfolioTransactionAlertRate, which callers read and assign. */
    @get:JvmName("portfolioTransactionAlertRateValue") @set:JvmName("portfolioTransactionAlertRateValue")
    var portfolioTransactionAlertRate: Double
        get() = getPortfolioTransactionAlertRate()
        set(value) = setPortfolioTransactionAlertRate(value)

    /** Last viewed leaderboard type */
    fun getLeaderboardTypeId() = intSettingValue("leaderboardTypeId")
    /**
     * An Int type id, stored as given. It has no property form.
     */
    fun setLeaderboardTypeId(value: Int) {
        saveSetting(intSettingItem("leaderboardTypeId", value))
    }

    /** Last chosen stock backtesting name */
    fun getBacktestingStocksBacktestingName() = textSettingValue("backtestingStocksBacktestingName")
    /**
     * The backtesting name and watchlist name below are texts. They are not checked against
     * backtestingList or stockWatchlists.
     */
    fun setBacktestingStocksBacktestingName(value: String) {
        saveSetting(textSettingItem("backtestingStocksBacktestingName", value))
    }
    /** Property form of getBacktestingStocksBacktestingName and setBacktestingStocksBacktestingName, which callers read and assign. */
    @get:JvmName("backtestingStocksBacktestingNameValue") @set:JvmName("backtestingStocksBacktestingNameValue")
    var backtestingStocksBacktestingName: String
        get() = getBacktestingStocksBacktestingName()
        set(value) = setBacktestingStocksBacktestingName(value)

    /** Last chosen stock backtesting watchlist */
    fun getBacktestingStocksWatchlistName() = textSettingValue("backtestingStocksWatchlistName")
    fun setBacktestingStocksWatchlistName(value: String) {
        saveSetting(textSettingItem("backtestingStocksWatchlistName", value))
    }
    /** Property form of getBacktestingStocksWatchlistName and setBacktestingStocksWatchlistName, which callers read and assign. */
    @get:JvmName("backtestingStocksWatchlistNameValue") @set:JvmName("backtestingStocksWatchlistNameValue")
    var backtestingStocksWatchlistName: String
        get() = getBacktestingStocksWatchlistName()
        set(value) = setBacktestingStocksWatchlistName(value)

    /** Last chosen stock for backtesting strategy */
    fun getBacktestingStrategySymbol() = textSettingValue("backtestingStrategySymbol")
    /**
     * The strategy symbol, range id and action id below are three rows available only through
     * functions.
     */
    fun setBacktestingStrategySymbol(value: String) {
        saveSetting(textSettingItem("backtestingStrategySymbol", value))
    }

    /** Last selected stock chart range id for backtesting strategy result */
    fun getBacktestingStrategyChartRangeId() = intSettingValue("backtestingStrategyChartRangeId")
    fun setBacktestingStrategyChartRangeId(value: Int) {
        saveSetting(intSettingItem("backtestingStrategyChartRangeId", value))
    }

    /** Last selected stock action id for backtesting strategy result */
    fun getBacktestingStrategyActionId() = intSettingValue("backtestingStrategyActionId")
    fun setBacktestingStrategyActionId(value: Int) {
        saveSetting(intSettingItem("backtestingStrategyActionId", value))
    }

    //region Stock charts

    /** Should keep the watchlist chart range */
    fun getWatchlistChartRangePersistent() = boolSettingValue("watchlistChartRangePersistent")
    /**
     * A persistence flag, separate from the range ids it concerns. Turning it off does not clear
     * those ids.
     */
    fun setWatchlistChartRangePersistent(value: Boolean) {
        saveSetting(boolSettingItem("watchlistChartRangePersistent", value))
    }
    /** Property form of getWatchlistChartRangePersistent and setWatchlistChartRangePersistent, which callers read and assign. */
    @get:JvmName("watchlistChartRangePersistentValue") @set:JvmName("watchlistChartRangePersistentValue")
    var watchlistChartRangePersistent: Boolean
        get() = getWatchlistChartRangePersistent()
        set(value) = setWatchlistChartRangePersistent(value)

    /** Watchlist list chart range id */
    fun getWatchlistListChartRangeId() = intSettingValue("watchlistListChartRangeId")
    /**
     * The range ids below are Ints, one row for each screen. Changing one screen's range leaves
     * the others unchanged.
     */
    fun setWatchlistListChartRangeId(value: Int) {
        saveSetting(intSettingItem("watchlistListChartRangeId", value))
    }
    /** Property form of getWatchlistListChartRangeId and setWatchlistListChartRangeId, which callers read and assign. */
    @get:JvmName("watchlistListChartRangeIdValue") @set:JvmName("watchlistListChartRangeIdValue")
    var watchlistListChartRangeId: Int
        get() = getWatchlistListChartRangeId()
        set(value) = setWatchlistListChartRangeId(value)

    /** Portfolio stock charts range id */
    fun getPortfolioStockChartRangeId() = intSettingValue("portfolioStockChartRangeId")
    fun setPortfolioStockChartRangeId(value: Int) {
        saveSetting(intSettingItem("portfolioStockChartRangeId", value))
    }
    /** Property form of getPortfolioStockChartRangeId and setPortfolioStockChartRangeId, which callers read and assign. */
    @get:JvmName("portfolioStockChartRangeIdValue") @set:JvmName("portfolioStockChartRangeIdValue")
    var portfolioStockChartRangeId: Int
        get() = getPortfolioStockChartRangeId()
        set(value) = setPortfolioStockChartRangeId(value)

    /** Overview stock charts range id */
    fun getOverviewStockChartRangeId() = intSettingValue("overviewStockChartRangeId")
    fun setOverviewStockChartRangeId(value: Int) {
        saveSetting(intSettingItem("overviewStockChartRangeId", value))
    }
    /** Property form of getOverviewStockChartRangeId and setOverviewStockChartRangeId, which callers read and assign. */
    @get:JvmName("overviewStockChartRangeIdValue") @set:JvmName("overviewStockChartRangeIdValue")
    var overviewStockChartRangeId: Int
        get() = getOverviewStockChartRangeId()
        set(value) = setOverviewStockChartRangeId(value)

    /** Stock comparison charts range id */
    fun getComparisonStockChartRangeId() = intSettingValue("comparisonStockChartRangeId")
    /**
     * This range id has functions only; comparisonPortfolioRangeId below also has a property form.
     */
    fun setComparisonStockChartRangeId(value: Int) {
        saveSetting(intSettingItem("comparisonStockChartRangeId", value))
    }

    /** Portfolio charts range id */
    fun getPortfolioChartRangeId() = intSettingValue("portfolioChartRangeId")
    fun setPortfolioChartRangeId(value: Int) {
        saveSetting(intSettingItem("portfolioChartRangeId", value))
    }
    /** Property form of getPortfolioChartRangeId and setPortfolioChartRangeId, which callers read and assign. */
    @get:JvmName("portfolioChartRangeIdValue") @set:JvmName("portfolioChartRangeIdValue")
    var portfolioChartRangeId: Int
        get() = getPortfolioChartRangeId()
        set(value) = setPortfolioChartRangeId(value)

    /** Portfolio comparison range id */
    fun getComparisonPortfolioRangeId() = intSettingValue("comparisonPortfolioRangeId")
    fun setComparisonPortfolioRangeId(value: Int) {
        saveSetting(intSettingItem("comparisonPortfolioRangeId", value))
    }
    /** Property form of getComparisonPortfolioRangeId and setComparisonPortfolioRangeId, which callers read and assign. */
    @get:JvmName("comparisonPortfolioRangeIdValue") @set:JvmName("comparisonPortfolioRangeIdValue")
    var comparisonPortfolioRangeId: Int
        get() = getComparisonPortfolioRangeId()
        set(value) = setComparisonPortfolioRangeId(value)

    /** Watchlist detail chart range id */
    fun getWatchlistDetailChartRangeId() = intSettingValue("watchlistDetailChartRangeId")
    fun setWatchlistDetailChartRangeId(value: Int) {
        saveSetting(intSettingItem("watchlistDetailChartRangeId", value))
    }
    /** Property form of getWatchlistDetailChartRangeId and setWatchlistDetailChartRangeId, which callers read and assign. */
    @get:JvmName("watchlistDetailChartRangeIdValue") @set:JvmName("watchlistDetailChartRangeIdValue")
    var watchlistDetailChartRangeId: Int
        get() = getWatchlistDetailChartRangeId()
        set(value) = setWatchlistDetailChartRangeId(value)

    /** Stock screen result chart range id */
    fun getStockScreenResultChartRangeId() = intSettingValue("stockScreenResultChartRangeId")
    /**
     * The screen result range and the scan result range below are separate rows, even though both
     * are result charts.
     */
    fun setStockScreenResultChartRangeId(value: Int) {
        saveSetting(intSettingItem("stockScreenResultChartRangeId", value))
    }

    /** Stock scan result chart range id */
    fun getStockScanResultChartRangeId() = intSettingValue("stockScanResultChartRangeId")
    fun setStockScanResultChartRangeId(value: Int) {
        saveSetting(intSettingItem("stockScanResultChartRangeId", value))
    }
    /** Property form of getStockScanResultChartRangeId and setStockScanResultChartRangeId, which callers read and assign. */
    @get:JvmName("stockScanResultChartRangeIdValue") @set:JvmName("stockScanResultChartRangeIdValue")
    var stockScanResultChartRangeId: Int
        get() = getStockScanResultChartRangeId()
        set(value) = setStockScanResultChartRangeId(value)

    /** Commodity list chart range id */
    fun getCommodityListChartRangeId() = intSettingValue("commodityListChartRangeId")
    /**
     * The commodity list range has functions only, while the currency list range below also has a
     * property form.
     */
    fun setCommodityListChartRangeId(value: Int) {
        saveSetting(intSettingItem("commodityListChartRangeId", value))
    }

    /** Currency list chart range id */
    fun getCurrencyListChartRangeId() = intSettingValue("currencyListChartRangeId")
    fun setCurrencyListChartRangeId(value: Int) {
        saveSetting(intSettingItem("currencyListChartRangeId", value))
    }
    /** Property form of getCurrencyListChartRangeId and setCurrencyListChartRangeId, which callers read and assign. */
    @get:JvmName("currencyListChartRangeIdValue") @set:JvmName("currencyListChartRangeIdValue")
    var currencyListChartRangeId: Int
        get() = getCurrencyListChartRangeId()
        set(value) = setCurrencyListChartRangeId(value)
    //endregion

    //region Chart display

    /** Chart overview location id */
    fun getChartOverviewLocationId() = intSettingValue("chartOverviewLocationId")
    /**
     * An Int location id with no property form, stored as given.
     */
    fun setChartOverviewLocationId(value: Int) {
        saveSetting(intSettingItem("chartOverviewLocationId", value))
    }

    /** Should update chart in real time */
    fun getRealtimeChartUpdate() = boolSettingValue("realtimeChartUpdate")
    /**
     * realtimeChartUpdate and realtimeChartBidAsk below are independent flags.
     */
    fun setRealtimeChartUpdate(value: Boolean) {
        saveSetting(boolSettingItem("realtimeChartUpdate", value))
    }
    /** Property form of getRealtimeChartUpdate and setRealtimeChartUpdate, which callers read and assign. */
    @get:JvmName("realtimeChartUpdateValue") @set:JvmName("realtimeChartUpdateValue")
    var realtimeChartUpdate: Boolean
        get() = getRealtimeChartUpdate()
        set(value) = setRealtimeChartUpdate(value)

    /** Should use bid/ask values on real time chart */
    fun getRealtimeChartBidAsk() = boolSettingValue("realtimeChartBidAsk")
    fun setRealtimeChartBidAsk(value: Boolean) {
        saveSetting(boolSettingItem("realtimeChartBidAsk", value))
    }

    /** Should auto zoom chart for data values */
    fun getAutoZoomChart() = boolSettingValue("autoZoomChart")
    /**
     * Auto zoom is a flag of its own, read fresh on every call.
     */
    fun setAutoZoomChart(value: Boolean) {
        saveSetting(boolSettingItem("autoZoomChart", value))
    }
    /** Property form of getAutoZoomChart and setAutoZoomChart, which callers read and assign. */
    @get:JvmName("autoZoomChartValue") @set:JvmName("autoZoomChartValue")
    var autoZoomChart: Boolean
        get() = getAutoZoomChart()
        set(value) = setAutoZoomChart(value)

    /** Should use simplified mode on medium chart */
    fun getUseSimplifiedMediumChart() = boolSettingValue("useSimplifiedMediumChart")
    /**
     * The simplified medium chart flag is independent of the large-chart flags below.
     */
    fun setUseSimplifiedMediumChart(value: Boolean) {
        saveSetting(boolSettingItem("useSimplifiedMediumChart", value))
    }
    /** Property form of getUseSimplifiedMediumChart and setUseSimplifiedMediumChart, which callers read and assign. */
    @get:JvmName("useSimplifiedMediumChartValue") @set:JvmName("useSimplifiedMediumChartValue")
    var useSimplifiedMediumChart: Boolean
        get() = getUseSimplifiedMediumChart()
        set(value) = setUseSimplifiedMediumChart(value)

    /** Should click to show large chart */
    fun getClickToShowLargeChart() = boolSettingValue("clickToShowLargeChart")
    /**
     * clickToShowLargeChart and rotateToShowLargeChart below are separate flags. This class allows
     * both to be on.
     */
    fun setClickToShowLargeChart(value: Boolean) {
        saveSetting(boolSettingItem("clickToShowLargeChart", value))
    }
    /** Property form of getClickToShowLargeChart and setClickToShowLargeChart, which callers read and assign. */
    @get:JvmName("clickToShowLargeChartValue") @set:JvmName("clickToShowLargeChartValue")
    var clickToShowLargeChart: Boolean
        get() = getClickToShowLargeChart()
        set(value) = setClickToShowLargeChart(value)

    /** Should rotate the device to show large chart */
    fun getRotateToShowLargeChart() = boolSettingValue("rotateToShowLargeChart")
    fun setRotateToShowLargeChart(value: Boolean) {
        saveSetting(boolSettingItem("rotateToShowLargeChart", value))
    }
    /** Property form of getRotateToShowLargeChart and setRotateToShowLargeChart, which callers read and assign. */
    @get:JvmName("rotateToShowLargeChartValue") @set:JvmName("rotateToShowLargeChartValue")
    var rotateToShowLargeChart: Boolean
        get() = getRotateToShowLargeChart()
        set(value) = setRotateToShowLargeChart(value)

    /** Should use seperate stock chart config */
    fun getUseSeperateStockChartConfig() = boolSettingValue("useSeperateStockChartConfig")
    /**
     * The name keeps the spelling "Seperate" in the functions, the property and the seed
     * statement. Correcting it in one place only would split the setting across two names.
     */
    fun setUseSeperateStockChartConfig(value: Boolean) {
        saveSetting(boolSettingItem("useSeperateStockChartConfig", value))
    }
    /** Property form of getUseSeperateStockChartConfig and setUseSeperateStockChartConfig, which callers read and assign. */
    @get:JvmName("useSeperateStockChartConfigValue") @set:JvmName("useSeperateStockChartConfigValue")
    var useSeperateStockChartConfig: Boolean
        get() = getUseSeperateStockChartConfig()
        set(value) = setUseSeperateStockChartConfig(value)

    /** Setting value for chart image width */
    fun getChartImageWidth() = floatSettingValue("chartImageWidth")
    /**
     * The chart image width is a Double through the float helpers. This class applies no minimum
     * or maximum.
     */
    fun setChartImageWidth(value: Double) {
        saveSetting(floatSettingItem("chartImageWidth", value))
    }
    /** Property form of getChartImageWidth and setChartImageWidth, which callers read and assign. */
    @get:JvmName("chartImageWidthValue") @set:JvmName("chartImageWidthValue")
    var chartImageWidth: Double
        get() = getChartImageWidth()
        set(value) = setChartImageWidth(value)

    /** Should chart image keep a fixed ratio */
    fun getChartImageFixedRatio() = boolSettingValue("chartImageFixedRatio")
    /**
     * The fixed-ratio flag is separate from chartImageWidth. Changing one leaves the other as it
     * was.
     */
    fun setChartImageFixedRatio(value: Boolean) {
        saveSetting(boolSettingItem("chartImageFixedRatio", value))
    }
    /** Property form of getChartImageFixedRatio and setChartImageFixedRatio, which callers read and assign. */
    @get:JvmName("chartImageFixedRatioValue") @set:JvmName("chartImageFixedRatioValue")
    var chartImageFixedRatio: Boolean
        get() = getChartImageFixedRatio()
        set(value) = setChartImageFixedRatio(value)

    /** Stock quote badge type */
    fun getStockQuoteBadgeType() = intSettingValue("stockQuoteBadgeType")
    /**
     * The badge type is an Int available through functions only.
     */
    fun setStockQuoteBadgeType(value: Int) {
        saveSetting(intSettingItem("stockQuoteBadgeType", value))
    }

    //endregion

    /** Decimal count for stock quote */
    fun getStockQuoteDecimalCount() = intSettingValue("stockQuoteDecimalCount")
    /**
     * The stock and currency decimal counts below are separate Int rows. Neither bounds the other.
     */
    fun setStockQuoteDecimalCount(value: Int) {
        saveSetting(intSettingItem("stockQuoteDecimalCount", value))
    }
    /** Property form of getStockQuoteDecimalCount and setStockQuoteDecimalCount, which callers read and assign. */
    @get:JvmName("stockQuoteDecimalCountValue") @set:JvmName("stockQuoteDecimalCountValue")
    var stockQuoteDecimalCount: Int
        get() = getStockQuoteDecimalCount()
        set(value) = setStockQuoteDecimalCount(value)

    /** Decimal count for currency quote */
    fun getCurrencyQuoteDecimalCount() = intSettingValue("currencyQuoteDecimalCount")
    fun setCurrencyQuoteDecimalCount(value: Int) {
        saveSetting(intSettingItem("currencyQuoteDecimalCount", value))
    }
    /** Property form of getCurrencyQuoteDecimalCount and setCurrencyQuoteDecimalCount, which callers read and assign. */
    @get:JvmName("currencyQuoteDecimalCountValue") @set:JvmName("currencyQuoteDecimalCountValue")
    var currencyQuoteDecimalCount: Int
        get() = getCurrencyQuoteDecimalCount()
        set(value) = setCurrencyQuoteDecimalCount(value)

    /** Should continue to use previous sorting order on watchlist */
    fun getWatchlistSortingPersistent() = boolSettingValue("watchlistSortingPersistent")
    /**
     * A persistence flag for watchlist sorting. It is stored independently of watchlistSortFieldId
     * and watchlistSortAscending.
     */
    fun setWatchlistSortingPersistent(value: Boolean) {
        saveSetting(boolSettingItem("watchlistSortingPersistent", value))
    }
    /** Property form of getWatchlistSortingPersistent and setWatchlistSortingPersistent, which callers read and assign. */
    @get:JvmName("watchlistSortingPersistentValue") @set:JvmName("watchlistSortingPersistentValue")
    var watchlistSortingPersistent: Boolean
        get() = getWatchlistSortingPersistent()
        set(value) = setWatchlistSortingPersistent(value)

    /** Should do rewarded ad to get limited premium access */
    fun getRewardedAdForLimitedPremium() = boolSettingValue("rewardedAdForLimitedPremium")
    /**
     * The rewarded-ad flag and the premium-till date below are separate rows. Turning the flag off
     * does not clear the date.
     */
    fun setRewardedAdForLimitedPremium(value: Boolean) {
        saveSetting(boolSettingItem("rewardedAdForLimitedPremium", value))
    }

    /** Date of premium feature is allowed access till from rewarded ads */
    fun getRewardedAdPremiumTillDate() = dateSettingValue("rewardedAdPremiumTillDate")
    /**
     * A Date row with functions only, read fresh on every call.
     */
    fun setRewardedAdPremiumTillDate(value: Date) {
        saveSetting(dateSettingItem("rewardedAdPremiumTillDate", value))
    }

    /** Should allow free tryout */
    fun getAllowFreeTryout() = boolSettingValue("allowFreeTryout")
    /**
     * allowFreeTryout, daysOfFreeTryout and lastFreeTryoutDate are three rows. Working out how
     * many tryout days remain is left to callers.
     */
    fun setAllowFreeTryout(value: Boolean) {
        saveSetting(boolSettingItem("allowFreeTryout", value))
    }

    /** Days of free tryout */
    fun getDaysOfFreeTryout() = intSettingValue("daysOfFreeTryout")
    fun setDaysOfFreeTryout(value: Int) {
        saveSetting(intSettingItem("daysOfFreeTryout", value))
    }

    /** Last free tryout date */
    fun getLastFreeTryoutDate() = dateSettingValue("lastFreeTryoutDate")
    fun setLastFreeTryoutDate(value: Date) {
        saveSetting(dateSettingItem("lastFreeTryoutDate", value))
    }

    /** App install date */
    fun getAppInstallDate() = dateSettingValue("appInstallDate")
    /**
     * The install date also has a property form below. Both forms read and save the same name.
     */
    fun setAppInstallDate(value: Date) {
        saveSetting(dateSettingItem("appInstallDate", value))
    }
    /** Property form of getAppInstallDate and setAppInstallDate, which callers read and assign. */
    @get:JvmName("appInstallDateValue") @set:JvmName("appInstallDateValue")
    var appInstallDate: Date
        get() = getAppInstallDate()
        set(value) = setAppInstallDate(value)

    /** Has verified app install date on server */
    fun getVerifiedInstallDateOnServer() = boolSettingValue("verifiedInstallDateOnServer")
    /**
     * The verification flag is independent of appInstallDate. Changing the date does not reset it.
     */
    fun setVerifiedInstallDateOnServer(value: Boolean) {
        saveSetting(boolSettingItem("verifiedInstallDateOnServer", value))
    }

    /** Last update check date */
    fun getLastUpdateCheckDate() = dateSettingValue("lastUpdateCheckDate")
    fun setLastUpdateCheckDate(value: Date) {
        saveSetting(dateSettingItem("lastUpdateCheckDate", value))
    }

    /** Count of advanced feature tried */
    fun getCountOfAdvancedFeatureTried() = intSettingValue("countOfAdvancedFeatureTried")
    /**
     * The count of tried features and the last-tried date below are separate rows. Incrementing
     * the count is a read followed by a separate save.
     */
    fun setCountOfAdvancedFeatureTried(value: Int) {
        saveSetting(intSettingItem("countOfAdvancedFeatureTried", value))
    }

    /** Last date an advanced feature was tried */
    fun getLastDateAdvancedFeatureTried() = dateSettingValue("lastDateAdvancedFeatureTried")
    fun setLastDateAdvancedFeatureTried(value: Date) {
        saveSetting(dateSettingItem("lastDateAdvancedFeatureTried", value))
    }

    /** Last chart reference link */
    fun getChartReferenceLink() = textSettingValue("chartReferenceLink")
    /**
     * The reference link is stored as plain text, with no format check.
     */
    fun setChartReferenceLink(value: String) {
        saveSetting(textSettingItem("chartReferenceLink", value))
    }
    /** Property form of getChartReferenceLink and setChartReferenceLink, which callers read and assign. */
    @get:JvmName("chartReferenceLinkValue") @set:JvmName("chartReferenceLinkValue")
    var chartReferenceLink: String
        get() = getChartReferenceLink()
        set(value) = setChartReferenceLink(value)

    /** Should show last article */
    fun getViewLastArticle() = boolSettingValue("viewLastArticle")
    /**
     * A flag with functions only, read fresh on every call.
     */
    fun setViewLastArticle(value: Boolean) {
        saveSetting(boolSettingItem("viewLastArticle", value))
    }

    /** Font size id */
    fun getFontSizeId() = intSettingValue("fontSizeId")
    /**
     * The font size id is an Int, stored as given. Its property form below reads and saves the
     * same name.
     */
    fun setFontSizeId(value: Int) {
        saveSetting(intSettingItem("fontSizeId", value))
    }
    /** Property form of getFontSizeId and setFontSizeId, which callers read and assign. */
    @get:JvmName("fontSizeIdValue") @set:JvmName("fontSizeIdValue")
    var fontSizeId: Int
        get() = getFontSizeId()
        set(value) = setFontSizeId(value)
}
