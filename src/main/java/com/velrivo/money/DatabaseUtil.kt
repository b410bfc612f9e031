/*
 * Coordinates the app's SQLite data for sixteen entity tables, from Account to Subscription, plus
 * app settings. It starts down, up, two-way and sign-in syncs, moves or deletes a user's rows,
 * reports sync timestamps, and prepares, resets, exports and restores the database and its
 * settings. Each bulk sync creates a DispatchGroup and calls enter() before starting every table's
 * sync. It passes that table a closure, built by a numbered step method, that calls leave(), and a
 * last step carrying the caller's completionBlock goes to notify. Startup goes through
 * prepareDatabase, whose steps build on one another and are keyed on the bundle version "6.91"
 * stored in Setting.
 */
package com.velrivo.money

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * Holds no instance state: every member lives in the companion object, and callers reach it as
 * DatabaseUtil.name, as the methods here also do when calling each other.
 */
class DatabaseUtil {
    companion object {
        /**
         * Each numbered step method is a factory: calling it runs nothing and returns an anonymous
         * function that captures its argument. Here the closure calls leave() on the captured
         * group when the table's downSync invokes it. The enter() placed just before that downSync
         * is therefore balanced only if the callback runs exactly once.
         */
        private fun downSyncTablesStep1(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        /**
         * Given to group.notify at the end of downSyncTables; the closure only forwards to the
         * caller's completionBlock. Step2 has the same body and serves the signed-out branch.
         */
        private fun downSyncTablesStep20(completionBlock: () -> Unit) = fun(){
            completionBlock()
        }
        
        private fun downSyncTablesStep2(completionBlock: () -> Unit) = fun(){
            completionBlock()
        }
        
        private fun downSyncTablesStep3(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep4(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep5(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep6(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep7(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep8(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep9(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep10(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep11(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep12(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep13(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep14(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep15(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep16(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep17(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep18(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun downSyncTablesStep19(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        /**
         * Signed out: only AppSetting is down-synced, under its own group, and the method returns
         * before any entity table is touched. Signed in: AppSetting and the sixteen entity tables
         * are started in turn, with enter() before every downSync. The group sees seventeen
         * enter() calls, matched by the leave() closures from Step3 through Step19, and Step20
         * carries completionBlock to notify.
         */
        fun downSyncTables(completionBlock: () -> Unit){
            
            // If no user loged in, only need to down sync settings
            if (!User.isLogedIn()){
                val settingGroup = DispatchGroup()
                // enter() comes before downSync is called, so a callback that fires at once still
                // finds the count already raised.
                settingGroup.enter()
                AppSetting.downSync(DatabaseUtil.downSyncTablesStep1(settingGroup))
                // notify is registered after the single downSync has been started; Step2 forwards
                // to completionBlock.
                settingGroup.notify(DatabaseUtil.downSyncTablesStep2(completionBlock))
                return
            }
            
            val group = DispatchGroup()
            group.enter()
            AppSetting.downSync(DatabaseUtil.downSyncTablesStep3(group))
            
            group.enter()
            Account.downSync(DatabaseUtil.downSyncTablesStep4(group))
            group.enter()
            AccountGroup.downSync(DatabaseUtil.downSyncTablesStep5(group))
            group.enter()
            Event.downSync(DatabaseUtil.downSyncTablesStep6(group))

            group.enter()
            EventCategory.downSync(DatabaseUtil.downSyncTablesStep7(group))
            group.enter()
            EventTag.downSync(DatabaseUtil.downSyncTablesStep8(group))
            group.enter()
            Payment.downSync(DatabaseUtil.downSyncTablesStep9(group))
            group.enter()
            Budget.downSync(DatabaseUtil.downSyncTablesStep10(group))
            group.enter()
            Goal.downSync(DatabaseUtil.downSyncTablesStep11(group))
            group.enter()
            GoalFulfill.downSync(DatabaseUtil.downSyncTablesStep12(group))
            group.enter()
            Payee.downSync(DatabaseUtil.downSyncTablesStep13(group))
            group.enter()
            Currency.downSync(DatabaseUtil.downSyncTablesStep14(group))
            group.enter()
            Place.downSync(DatabaseUtil.downSyncTablesStep15(group))
            group.enter()
            EventFilter.downSync(DatabaseUtil.downSyncTablesStep16(group))
            group.enter()
            Note.downSync(DatabaseUtil.downSyncTablesStep17(group))
            group.enter()
            Time.downSync(DatabaseUtil.downSyncTablesStep18(group))
            group.enter()
            Subscription.downSync(DatabaseUtil.downSyncTablesStep19(group))

            // Registered only after all seventeen syncs have been entered and started; the calls
            // above each run with their own callback, and this method's body does not block on any
            // of them.
            group.notify(DatabaseUtil.downSyncTablesStep20(completionBlock))
        }

        /**
         * Same closure factory as the down-sync steps: the returned function calls leave() on the
         * captured group. Step1 through Step16 each pair with one upSync below.
         */
        private fun upSyncTablesStep1(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep2(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep3(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep4(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep5(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep6(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep7(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep8(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep9(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep10(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep11(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep12(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep13(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep14(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep15(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep16(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun upSyncTablesStep17(completionBlock: () -> Unit) = fun(){
            completionBlock()
        }
        
        /**
         * Unlike downSyncTables and syncTables, this checks no login state and leaves AppSetting
         * out, so only the sixteen entity tables are up-synced. Sixteen enter() calls are matched
         * by leave() in upSyncTablesStep1 through Step16, and Step17 hands completionBlock to
         * notify.
         */
        fun upSyncTables(completionBlock: () -> Unit){
            
            val group = DispatchGroup()
            
            group.enter()
            Account.upSync(DatabaseUtil.upSyncTablesStep1(group))
            group.enter()
            AccountGroup.upSync(DatabaseUtil.upSyncTablesStep2(group))
            group.enter()
            Event.upSync(DatabaseUtil.upSyncTablesStep3(group))
            
            group.enter()
            EventCategory.upSync(DatabaseUtil.upSyncTablesStep4(group))
            group.enter()
            EventTag.upSync(DatabaseUtil.upSyncTablesStep5(group))
            group.enter()
            Payment.upSync(DatabaseUtil.upSyncTablesStep6(group))
            group.enter()
            Budget.upSync(DatabaseUtil.upSyncTablesStep7(group))
            group.enter()
            Goal.upSync(DatabaseUtil.upSyncTablesStep8(group))
            group.enter()
            GoalFulfill.upSync(DatabaseUtil.upSyncTablesStep9(group))
            group.enter()
            Payee.upSync(DatabaseUtil.upSyncTablesStep10(group))
            group.enter()
            Currency.upSync(DatabaseUtil.upSyncTablesStep11(group))
            group.enter()
            Place.upSync(DatabaseUtil.upSyncTablesStep12(group))
            group.enter()
            EventFilter.upSync(DatabaseUtil.upSyncTablesStep13(group))
            group.enter()
            Note.upSync(DatabaseUtil.upSyncTablesStep14(group))
            group.enter()
            Time.upSync(DatabaseUtil.upSyncTablesStep15(group))
            group.enter()
            Subscription.upSync(DatabaseUtil.upSyncTablesStep16(group))
            
            group.notify(DatabaseUtil.upSyncTablesStep17(completionBlock))
        }
        
        /**
         * Closure factories for syncTables: Step1 and Step3 to Step19 call leave() on the captured
         * group, while Step2 and Step20 only forward to completionBlock.
         */
        private fun syncTablesStep1(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep2(completionBlock: () -> Unit) = fun(){
            completionBlock()
        }
        
        private fun syncTablesStep3(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep4(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep5(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep6(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep7(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep8(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep9(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep10(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep11(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep12(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep13(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep14(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep15(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep16(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep17(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep18(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep19(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun syncTablesStep20(completionBlock: () -> Unit) = fun(){
            completionBlock()
        }
        
        // MARK: - Sync
        fun syncTables(completionBlock: () -> Unit){
            
            // If no user loged in, only need to down sync settings
            if (!User.isLogedIn()){
                // The signed-out branch calls AppSetting.downSync, not AppSetting.sync.
                // syncTablesStep1 balances its single enter(), and Step2 wraps completionBlock.
                val settingGroup = DispatchGroup()
                settingGroup.enter()
                AppSetting.downSync(DatabaseUtil.syncTablesStep1(settingGroup))
                settingGroup.notify(DatabaseUtil.syncTablesStep2(completionBlock))
                return
            }
            
            // Signed in: AppSetting and every entity table use sync instead of downSync, each
            // preceded by enter() and finished by leave() in syncTablesStep3 through Step19.
            val group = DispatchGroup()
            group.enter()
            AppSetting.sync(DatabaseUtil.syncTablesStep3(group))
            group.enter()
            Account.sync(DatabaseUtil.syncTablesStep4(group))
            group.enter()
            AccountGroup.sync(DatabaseUtil.syncTablesStep5(group))
            group.enter()
            Event.sync(DatabaseUtil.syncTablesStep6(group))
            
            group.enter()
            EventCategory.sync(DatabaseUtil.syncTablesStep7(group))
            group.enter()
            EventTag.sync(DatabaseUtil.syncTablesStep8(group))
            group.enter()
            Payment.sync(DatabaseUtil.syncTablesStep9(group))
            group.enter()
            Budget.sync(DatabaseUtil.syncTablesStep10(group))
            group.enter()
            Goal.sync(DatabaseUtil.syncTablesStep11(group))
            group.enter()
            GoalFulfill.sync(DatabaseUtil.syncTablesStep12(group))
            group.enter()
            Payee.sync(DatabaseUtil.syncTablesStep13(group))
            group.enter()
            Currency.sync(DatabaseUtil.syncTablesStep14(group))
            group.enter()
            Place.sync(DatabaseUtil.syncTablesStep15(group))
            group.enter()
            EventFilter.sync(DatabaseUtil.syncTablesStep16(group))
            group.enter()
            Note.sync(DatabaseUtil.syncTablesStep17(group))
            group.enter()
            Time.sync(DatabaseUtil.syncTablesStep18(group))
            group.enter()
            Subscription.sync(DatabaseUtil.syncTablesStep19(group))
            
            // Called after every table sync has been started but before notify is registered. No
            // enter() or leave() surrounds it, so the group does not track it.
            User.currentUser.syncCompleteSettings()
            
            group.notify(DatabaseUtil.syncTablesStep20(completionBlock))
        }
        
        /**
         * Closure factories for signinSyncTables; Step1 through Step17 call leave() on the
         * captured group.
         */
        private fun signinSyncTablesStep1(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep2(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep3(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep4(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep5(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep6(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep7(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep8(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep9(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep10(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep11(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep12(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep13(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep14(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep15(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep16(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        private fun signinSyncTablesStep17(group: DispatchGroup) = fun(){
            group.leave()
        }
        
        /**
         * Unlike the other final steps, this passes completionBlock to SigninSyncTablesComplete
         * and invokes what that returns, instead of calling completionBlock directly.
         */
        private fun signinSyncTablesStep18(completionBlock: () -> Unit) = fun(){
            SigninSyncTablesComplete(completionBlock)()
        }
        
        // MARK: - Sign In
        fun signinSyncTables(completionBlock: () -> Unit){
            // Runs whatever the login state: AppSetting uses sync while the sixteen entity tables
            // use syncForSignIn. Seventeen enter() calls pair with signinSyncTablesStep1 through
            // Step17.
            val group = DispatchGroup()
            group.enter()
            AppSetting.sync(DatabaseUtil.signinSyncTablesStep1(group))
            group.enter()
            Account.syncForSignIn(DatabaseUtil.signinSyncTablesStep2(group))
            group.enter()
            AccountGroup.syncForSignIn(DatabaseUtil.signinSyncTablesStep3(group))
            group.enter()
            Event.syncForSignIn(DatabaseUtil.signinSyncTablesStep4(group))
            
            group.enter()
            EventCategory.syncForSignIn(DatabaseUtil.signinSyncTablesStep5(group))
            group.enter()
            EventTag.syncForSignIn(DatabaseUtil.signinSyncTablesStep6(group))
            group.enter()
            Payment.syncForSignIn(DatabaseUtil.signinSyncTablesStep7(group))
            group.enter()
            Budget.syncForSignIn(DatabaseUtil.signinSyncTablesStep8(group))
            group.enter()
            Goal.syncForSignIn(DatabaseUtil.signinSyncTablesStep9(group))
            group.enter()
            GoalFulfill.syncForSignIn(DatabaseUtil.signinSyncTablesStep10(group))
            group.enter()
            Payee.syncForSignIn(DatabaseUtil.signinSyncTablesStep11(group))
            
            group.enter()
            Currency.syncForSignIn(DatabaseUtil.signinSyncTablesStep12(group))
            group.enter()
            Place.syncForSignIn(DatabaseUtil.signinSyncTablesStep13(group))
            group.enter()
            EventFilter.syncForSignIn(DatabaseUtil.signinSyncTablesStep14(group))
            group.enter()
            Note.syncForSignIn(DatabaseUtil.signinSyncTablesStep15(group))
            group.enter()
            Time.syncForSignIn(DatabaseUtil.signinSyncTablesStep16(group))
            group.enter()
            Subscription.syncForSignIn(DatabaseUtil.signinSyncTablesStep17(group))
            
            // Same placement as in syncTables: started after all table syncs and not tracked by
            // the group.
            User.currentUser.syncCompleteSettings()
            
            group.notify(DatabaseUtil.signinSyncTablesStep18(completionBlock))
        }
        
        /**
         * Empty closures for downSyncTable. Step numbers do not follow the order of the when
         * branches: "eventCategory" uses Step4 and "account" uses Step1. Each of Step1 to Step17
         * is used by exactly one branch.
         */
        private fun downSyncTableStep4() = fun(){
        }
        
        private fun downSyncTableStep7() = fun(){
        }
        
        private fun downSyncTableStep1() = fun(){
        }
        
        private fun downSyncTableStep17() = fun(){
        }
        
        private fun downSyncTableStep6() = fun(){
        }
        
        private fun downSyncTableStep13() = fun(){
        }
        
        private fun downSyncTableStep8() = fun(){
        }
        
        private fun downSyncTableStep14() = fun(){
        }
        
        private fun downSyncTableStep15() = fun(){
        }
        
        private fun downSyncTableStep3() = fun(){
        }
        
        private fun downSyncTableStep10() = fun(){
        }
        
        private fun downSyncTableStep12() = fun(){
        }
        
        private fun downSyncTableStep5() = fun(){
        }
        
        private fun downSyncTableStep16() = fun(){
        }
        
        private fun downSyncTableStep9() = fun(){
        }
        
        private fun downSyncTableStep11() = fun(){
        }
        
        private fun downSyncTableStep2() = fun(){
        }
        
        /**
         * Down-syncs one table chosen by its string name and does nothing when signed out. Names
         * are matched exactly and case-sensitively: "payment" reaches Payment.downSync, while
         * "Payment" or an unknown name falls to else and returns. The callbacks are empty and no
         * group is used, so the caller gets no signal when the sync finishes.
         */
        fun downSyncTable(tableName: String){
            if (!User.isLogedIn()){
                return
            }
            
            when (tableName) {
                "eventCategory" -> EventCategory.downSync(DatabaseUtil.downSyncTableStep4())
                "budget" -> Budget.downSync(DatabaseUtil.downSyncTableStep7())
                "account" -> Account.downSync(DatabaseUtil.downSyncTableStep1())
                "appSetting" -> AppSetting.downSync(DatabaseUtil.downSyncTableStep17())
                "payment" -> Payment.downSync(DatabaseUtil.downSyncTableStep6())
                "eventFilter" -> EventFilter.downSync(DatabaseUtil.downSyncTableStep13())
                "goal" -> Goal.downSync(DatabaseUtil.downSyncTableStep8())
                "note" -> Note.downSync(DatabaseUtil.downSyncTableStep14())
                "time" -> Time.downSync(DatabaseUtil.downSyncTableStep15())
                "event" -> Event.downSync(DatabaseUtil.downSyncTableStep3())
                "payee" -> Payee.downSync(DatabaseUtil.downSyncTableStep10())
                "place" -> Place.downSync(DatabaseUtil.downSyncTableStep12())
                "eventTag" -> EventTag.downSync(DatabaseUtil.downSyncTableStep5())
                "subscription" -> Subscription.downSync(DatabaseUtil.downSyncTableStep16())
                "goalFulfill" -> GoalFulfill.downSync(DatabaseUtil.downSyncTableStep9())
                "currency" -> Currency.downSync(DatabaseUtil.downSyncTableStep11())
                "accountGroup" -> AccountGroup.downSync(DatabaseUtil.downSyncTableStep2())
                else -> return
            }
        }
        
        private fun syncAndReloadStep1() = fun(){
        }
        
        /**
         * Runs the full syncTables flow, including its signed-out branch, with an empty
         * completion, so nothing more follows here once that sync completes.
         */
        fun syncAndReload(){
            DatabaseUtil.syncTables(DatabaseUtil.syncAndReloadStep1())
        }
        
        /**
         * Calls changeToCurrentUserFromLocalUser on the sixteen entity tables and then on
         * AssetSync. The calls run in sequence with no callback, and the method returns after the
         * last one.
         */
        fun changeToCurrentUserFromLocalUser(){
            Account.changeToCurrentUserFromLocalUser()
            AccountGroup.changeToCurrentUserFromLocalUser()
            Event.changeToCurrentUserFromLocalUser()
            EventCategory.changeToCurrentUserFromLocalUser()
            EventTag.changeToCurrentUserFromLocalUser()
            Payment.changeToCurrentUserFromLocalUser()
            Budget.changeToCurrentUserFromLocalUser()
            Goal.changeToCurrentUserFromLocalUser()
            GoalFulfill.changeToCurrentUserFromLocalUser()
            Payee.changeToCurrentUserFromLocalUser()
            Currency.changeToCurrentUserFromLocalUser()
            Place.changeToCurrentUserFromLocalUser()
            EventFilter.changeToCurrentUserFromLocalUser()
            Note.changeToCurrentUserFromLocalUser()
            Time.changeToCurrentUserFromLocalUser()
            Subscription.changeToCurrentUserFromLocalUser()
            
            AssetSync.changeToCurrentUserFromLocalUser()
        }
        
        /**
         * Covers the same sixteen tables as changeToCurrentUserFromLocalUser, passing the given
         * userId to each, but does not call AssetSync.
         */
        fun changeToLocalUserFromUser(userId: String){
            Account.changeToLocalUserFromUser(userId)
            AccountGroup.changeToLocalUserFromUser(userId)
            Event.changeToLocalUserFromUser(userId)
            EventCategory.changeToLocalUserFromUser(userId)
            EventTag.changeToLocalUserFromUser(userId)
            Payment.changeToLocalUserFromUser(userId)
            Budget.changeToLocalUserFromUser(userId)
            Goal.changeToLocalUserFromUser(userId)
            GoalFulfill.changeToLocalUserFromUser(userId)
            Payee.changeToLocalUserFromUser(userId)
            Currency.changeToLocalUserFromUser(userId)
            Place.changeToLocalUserFromUser(userId)
            EventFilter.changeToLocalUserFromUser(userId)
            Note.changeToLocalUserFromUser(userId)
            Time.changeToLocalUserFromUser(userId)
            Subscription.changeToLocalUserFromUser(userId)
        }
        
        // MARK: - LastUpdate／LastSync
        fun updateUserLastLocalUpdateFromLocalUser(userId: String){
            // For each of the sixteen entity tables, this passes the table name, the given userId
            // and the literal "DefaultUserId" to
            // DatabaseSync.updateUserLastLocalUpdateFromAnotherUser. The "setting-sync" entry read
            // by the latest* getters is not included.
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Account.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(AccountGroup.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Event.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(EventCategory.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(EventTag.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Payment.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Budget.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Goal.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(GoalFulfill.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Payee.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Currency.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Place.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(EventFilter.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Note.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Time.tableName, userId, "DefaultUserId")
            DatabaseSync.updateUserLastLocalUpdateFromAnotherUser(Subscription.tableName, userId, "DefaultUserId")
        }

        /**
         * Resets the stored sync timestamp of each of the sixteen entity tables. The
         * "setting-sync" entry, which the latest* getters also read, is not reset here.
         */
        fun resetLastSyncTimestamp(){
            DatabaseSync.resetLastSyncTimestamp(Account.tableName)
            DatabaseSync.resetLastSyncTimestamp(AccountGroup.tableName)
            DatabaseSync.resetLastSyncTimestamp(Event.tableName)
            DatabaseSync.resetLastSyncTimestamp(EventCategory.tableName)
            DatabaseSync.resetLastSyncTimestamp(EventTag.tableName)
            DatabaseSync.resetLastSyncTimestamp(Payment.tableName)
            DatabaseSync.resetLastSyncTimestamp(Budget.tableName)
            DatabaseSync.resetLastSyncTimestamp(Goal.tableName)
            DatabaseSync.resetLastSyncTimestamp(GoalFulfill.tableName)
            DatabaseSync.resetLastSyncTimestamp(Payee.tableName)
            DatabaseSync.resetLastSyncTimestamp(Currency.tableName)
            DatabaseSync.resetLastSyncTimestamp(Place.tableName)
            DatabaseSync.resetLastSyncTimestamp(EventFilter.tableName)
            DatabaseSync.resetLastSyncTimestamp(Note.tableName)
            DatabaseSync.resetLastSyncTimestamp(Time.tableName)
            DatabaseSync.resetLastSyncTimestamp(Subscription.tableName)
        }
        
        /**
         * Deletes through each entity's own deleteLocalUserData in the listed order, then
         * AssetSync's, one call after another with no callback.
         */
        fun deleteLocalUserData(){
            Account.deleteLocalUserData()
            AccountGroup.deleteLocalUserData()
            
            Event.deleteLocalUserData()
            
            EventCategory.deleteLocalUserData()
            EventTag.deleteLocalUserData()
            Payment.deleteLocalUserData()
            
            Budget.deleteLocalUserData()
            Goal.deleteLocalUserData()
            GoalFulfill.deleteLocalUserData()
            Payee.deleteLocalUserData()
            Currency.deleteLocalUserData()
            Place.deleteLocalUserData()
            EventFilter.deleteLocalUserData()
            Note.deleteLocalUserData()
            Time.deleteLocalUserData()
            Subscription.deleteLocalUserData()
            
            AssetSync.deleteLocalUserData()
        }
        
        /**
         * Same sequence as deleteLocalUserData but for the given userId. At the end it also clears
         * the eventGroupingTypeList setting through resetSyncedSetting.
         */
        fun deleteUserData(userId: String){
            Account.deleteUserData(userId)
            AccountGroup.deleteUserData(userId)
            
            Event.deleteUserData(userId)
            
            EventCategory.deleteUserData(userId)
            EventTag.deleteUserData(userId)
            Payment.deleteUserData(userId)
            
            Budget.deleteUserData(userId)
            Goal.deleteUserData(userId)
            GoalFulfill.deleteUserData(userId)
            Payee.deleteUserData(userId)
            Currency.deleteUserData(userId)
            Place.deleteUserData(userId)
            EventFilter.deleteUserData(userId)
            Note.deleteUserData(userId)
            Time.deleteUserData(userId)
            Subscription.deleteUserData(userId)
            
            AssetSync.deleteUserData(userId)
            
            resetSyncedSetting()
        }
        
        /** 
        Latest lastDownSync timestamp over all tables and settings.
        
        @return Latest LastDownSync date.
        */
        val latestDownSyncDate: Date
            get(){
                // Seventeen timestamps: one per entity table plus the "setting-sync" entry. The
                // list is never empty, so max() always has values to compare. For example,
                // readings of 0, 1200 and 900 with the rest 0 give 1200, which
                // Util.dateFromTimestamp turns into the returned Date.
                val latestLastSynced = arrayListOf<Long>(DatabaseSync.lastDownSync(Account.tableName), DatabaseSync.lastDownSync(AccountGroup.tableName), DatabaseSync.lastDownSync(Event.tableName),
                    DatabaseSync.lastDownSync(EventCategory.tableName), DatabaseSync.lastDownSync(EventTag.tableName), DatabaseSync.lastDownSync(Payment.tableName), DatabaseSync.lastDownSync(Budget.tableName), DatabaseSync.lastDownSync(Goal.tableName), DatabaseSync.lastDownSync(GoalFulfill.tableName), DatabaseSync.lastDownSync(Payee.tableName), DatabaseSync.lastDownSync(Currency.tableName), DatabaseSync.lastDownSync(Place.tableName), DatabaseSync.lastDownSync(EventFilter.tableName), DatabaseSync.lastDownSync(Note.tableName), DatabaseSync.lastDownSync(Time.tableName), DatabaseSync.lastDownSync(Subscription.tableName), DatabaseSync.lastDownSync("setting-sync")).max()
                return Util.dateFromTimestamp(latestLastSynced)
            }
        
        /** 
        Latest lastUpSync timestamp over all tables and settings.
        
        @return Latest LastUpSync date.
        */
        val latestUpSyncDate: Date
            get(){
                // Same seventeen sources as latestDownSyncDate, read through lastUpSync. The
                // largest value wins, so one recently up-synced table is enough to move this date
                // forward.
                val latestLastSynced = arrayListOf<Long>(DatabaseSync.lastUpSync(Account.tableName), DatabaseSync.lastUpSync(AccountGroup.tableName), DatabaseSync.lastUpSync(Event.tableName),
                    DatabaseSync.lastUpSync(EventCategory.tableName), DatabaseSync.lastUpSync(EventTag.tableName), DatabaseSync.lastUpSync(Payment.tableName), DatabaseSync.lastUpSync(Budget.tableName), DatabaseSync.lastUpSync(Goal.tableName), DatabaseSync.lastUpSync(GoalFulfill.tableName), DatabaseSync.lastUpSync(Payee.tableName), DatabaseSync.lastUpSync(Currency.tableName), DatabaseSync.lastUpSync(Place.tableName), DatabaseSync.lastUpSync(EventFilter.tableName), DatabaseSync.lastUpSync(Note.tableName), DatabaseSync.lastUpSync(Time.tableName), DatabaseSync.lastUpSync(Subscription.tableName), DatabaseSync.lastUpSync("setting-sync")).max()
                return Util.dateFromTimestamp(latestLastSynced)
            }
        
        /** 
        Latest lastLocalUpdate timestamp over all tables and settings.
        
        @return Latest LastLocalUpdate date.
        */
        val latestLocalUpdateDate: Date
            get(){
                // Whichever single table holds the largest lastLocalUpdate decides the result
                // alone; the other sixteen values only take part in the comparison.
                val latestLastSynced = arrayListOf<Long>(DatabaseSync.lastLocalUpdate(Account.tableName), DatabaseSync.lastLocalUpdate(AccountGroup.tableName), DatabaseSync.lastLocalUpdate(Event.tableName),
                    DatabaseSync.lastLocalUpdate(EventCategory.tableName), DatabaseSync.lastLocalUpdate(EventTag.tableName), DatabaseSync.lastLocalUpdate(Payment.tableName), DatabaseSync.lastLocalUpdate(Budget.tableName), DatabaseSync.lastLocalUpdate(Goal.tableName), DatabaseSync.lastLocalUpdate(GoalFulfill.tableName), DatabaseSync.lastLocalUpdate(Payee.tableName), DatabaseSync.lastLocalUpdate(Currency.tableName), DatabaseSync.lastLocalUpdate(Place.tableName), DatabaseSync.lastLocalUpdate(EventFilter.tableName), DatabaseSync.lastLocalUpdate(Note.tableName), DatabaseSync.lastLocalUpdate(Time.tableName), DatabaseSync.lastLocalUpdate(Subscription.tableName), DatabaseSync.lastLocalUpdate("setting-sync")).max()
                return Util.dateFromTimestamp(latestLastSynced)
            }
        
        /**
         * isDataPlaceholder, ensureMajorPlaceholderSaved, currentMajorEntityName and
         * reloadMajorEntity all delegate to Account and its current account.
         */
        fun isDataPlaceholder(): Boolean{
            return Account.currentAccount.isPlaceholder
        }
        
        fun ensureMajorPlaceholderSaved(){
            Account.ensurePlaceholderSaved()
        }

        val currentMajorEntityName: String
            get(){
                return Account.currentAccount.name
            }
        
        /**
         * Writes stringEmpty into eventGroupingTypeList; deleteUserData calls this as its last
         * step.
         */
        fun resetSyncedSetting(){
            Setting.instance.eventGroupingTypeList = stringEmpty
        }
        
        /**
         * Builds a new list and leaves userList unchanged. Order is kept, every user whose
         * isCurrentUser() is false is copied, duplicates included, and an empty input gives an
         * empty list.
         */
        fun excludeCurrentUserFromUserList(userList: List<User>): List<User>{
            
            // Exclude current user
            val users = ArrayList<User>()
            for (user in userList){
                if (!user.isCurrentUser()){
                    users.add(user)
                }
            }
            
            return users
        }
        
        /** 
        Asset names referenced by photos of the user's events; a photo value starting with "{"
        holds a "photoList" of asset names.
        
        @param userId user id
        
        @return the list of user assets
        */
        fun userAssetNameListFromDatabase(userId: String): List<String>{
            // Reads only rows with state 1 for this user and a non-null photo; photo is aliased to
            // assetId so its column index can be looked up by that name.
            val sql = "SELECT photo AS assetId FROM `event` WHERE `state`=1 AND `userId`=? AND photo IS NOT NULL"
            val assetNameList = ArrayList<String>()
            
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, arrayOf(userId))
            val assetIdColumnIndex = cursor.getColumnIndex("assetId")
            // moveToFirst() returns false for an empty result, so the do/while body never runs and
            // the empty list is returned.
            if (cursor.moveToFirst()){
                do {
                    val assetId = cursor.getString(assetIdColumnIndex)
                    // A zero-length photo adds nothing. A value starting with "{" is decoded as
                    // JSON and every name in its photoList is added; any other value is a single
                    // asset name. Example: {"photoList":["a","b"]} adds a and b, while c adds c.
                    // Names repeated across events are added again each time.
                    if (assetId.length > 0){
                        if (assetId.startsWith("{")){
                            val photoDictionary = Util.jsonDecode(assetId)
                            assetNameList.addAll(Util.dictionaryStringList(photoDictionary, "photoList"))
                        } else {
                            assetNameList.add(assetId)
                        }
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
            
            return assetNameList
        }

        /**
         * Rebuilds the language-dependent lookups. PopupItem and FavoriteAction have their
         * instances reset, and the DateRangeType, AccountType and PeriodType dictionaries are
         * reloaded.
         */
        fun resetLanguageDictionary(){
            PopupItem.instanceReset()
            FavoriteAction.instanceReset()
            DateRangeType.reloadDictionary()
            AccountType.reloadDictionary()
            PeriodType.reloadDictionary()
        }

        /**
         * Resets cached instances of nine entity types only; Event, Payment, Goal, GoalFulfill,
         * Note, Time and Subscription are not touched. Account.reloadCurrentAccount runs last,
         * after Account.instanceReset.
         */
        fun dataInstanceReset(){
            Account.instanceReset()
            AccountGroup.instanceReset()
            Budget.instanceReset()
            Currency.instanceReset()
            EventCategory.instanceReset()
            EventFilter.instanceReset()
            EventTag.instanceReset()
            Payee.instanceReset()
            Place.instanceReset()
            
            Account.reloadCurrentAccount()
        }

        fun reloadMajorEntity(){
            Account.reloadCurrentAccount()
        }

        /**
         * Delegates to Account.reloadCurrentAccountIfNeeded, where the condition is decided.
         */
        fun reloadCurrentIfNeeded(){
            Account.reloadCurrentAccountIfNeeded()
        }

        fun backupToLocalFile(){
        }

        /** 
        Tables to rebuild per bundle version, table names separated by |
        
        @return Table need to rebuild.
        */
        fun needRebuildTableDictionary(): Map<String, String>{
            // Keys are bundle versions and values are |-separated table names. Example: version
            // "3.70" maps to "user", which split turns into ["user"]. Any version without an entry
            // yields null, and removeNeedRebuildTableIfNeeded then drops nothing.
            return mapOf("3.70" to "user")
        }

        /**
         * Tables are created before any setting rows are inserted into them. When databaseMigrated
         * is false, checkForDatabaseMigration runs initDefaultData, which writes "6.91", so
         * checkForAppUpdate then finds the current version and skips its update block. On a
         * migrated install at "6.80", the migration step is skipped, and checkForAppUpdate sees
         * "6.80", sets updatedVersion and applies the update.
         */
        fun prepareDatabase(){
            ensureTablesInSqlite()
            runTaskForFreshInstallOrAppUpdate()
            ensureSettingItemsInSqlite()
            checkForDatabaseMigration()
            checkForAppUpdate()
            CurrencyUtil.initCurrencySettingIfNeeded()
        }

        // Drop the tables listed for the current bundle version
        fun removeNeedRebuildTableIfNeeded(){
            // Looks up Setting.instance.currentBundleVersion as it is at call time.
            // checkForAppUpdate writes "6.91" before calling this, so that is the key looked up
            // from there.
            val tableNames = needRebuildTableDictionary()[Setting.instance.currentBundleVersion]
            if (tableNames != null && tableNames.length > 0){
                val tableNameList = tableNames.split("|")
                if (tableNameList.isNotEmpty()){
                    val database = SqliteUtil.sharedSqliteDatabase
                    for (tableName in tableNameList){
                        // Table names come straight from the map, wrapped in backticks.
                        // checkForAppUpdate calls ensureTablesInSqlite right after this, which
                        // recreates each dropped table that Setting.sqliteTableSqlDictionary has
                        // SQL for.
                        database.execSQL("DROP TABLE `" + tableName + "`")
                    }
                }
            }
        }

        /**
         * Runs on every start; the block under the version check runs once per version change. A
         * non-empty previous version marks updatedVersion, while a zero-length one does not. The
         * new version is stored first, then tables are dropped and recreated, the rating flag is
         * cleared and the remind date is moved back.
         */
        fun checkForAppUpdate(){
            if (Setting.instance.currentBundleVersion != "6.91"){
                if (Setting.instance.currentBundleVersion.length > 0){
                    Setting.instance.updatedVersion = true
                }
                Setting.instance.currentBundleVersion = "6.91"
                backupToLocalFile()
                removeNeedRebuildTableIfNeeded()
                ensureTablesInSqlite()
                Setting.instance.madeRating = false
                // The date is now minus dailyRatingRemindDays days, plus 10 minutes. Example: with
                // dailyRatingRemindDays = 3 at 12:00 on day 10, the stored date is 12:10 on day 7.
                Setting.instance.lastDailyRatingRemindDate = Util.dateAdd(Util.dateAdd(Util.now, -Setting.instance.dailyRatingRemindDays, DateType.Day), 10, DateType.Minute)
            }
            // Checked on every start, not only on a version change. If event lacks the tags column
            // it is added; a failing ALTER is logged and startup goes on.
            if (!doesColumnExistInTable(SqliteUtil.sharedSqliteDatabase, "event", "tags")){
                try {
                    SqliteUtil.sharedSqliteDatabase.execSQL("ALTER TABLE `event` ADD COLUMN `tags` VARCHAR;")
                } catch (e: Exception){
                    Log.i(" ---------------- ", "SqliteUtil.sharedSqliteDatabase.execSQL error")
                }
            }
            // Raises any value below LastSevenDays (7) to it; values of 7 and above are kept.
            if (Setting.instance.widgetDateRangeType < DateRangeType.LastSevenDays.value){
                Setting.instance.widgetDateRangeType = DateRangeType.LastSevenDays.value
            }
        }

        // Returns false if the table can not be queried
        fun doesColumnExistInTable(db: SQLiteDatabase, tableName: String, columnToCheck: String): Boolean{
            // LIMIT 0 returns no rows, but the cursor still reports the table's columns, so
            // getColumnIndex gives -1 only when the column is absent. use closes the cursor on the
            // return path inside it.
            try {
                db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null).use { cursor ->
                    return cursor.getColumnIndex(columnToCheck) != -1
                }
            } catch (e: Exception){
                return false
            }
        }

        /**
         * Runs only while databaseMigrated is false. serverSyncEnabled is false for the duration
         * of initDefaultData and true afterwards. appInstallDate is written only when
         * Util.isDateEmpty reports it empty, so an existing install date is kept; databaseMigrated
         * is then set so later starts skip this block.
         */
        fun checkForDatabaseMigration(){
            if (!Setting.instance.databaseMigrated){
                Setting.instance.serverSyncEnabled = false
                initDefaultData()
                Setting.instance.serverSyncEnabled = true
                if (Util.isDateEmpty(Setting.instance.appInstallDate)){
                    Setting.instance.appInstallDate = Util.time()
                }
                Setting.instance.databaseMigrated = true
                if (Setting.instance.serverSyncEnabled){
                    User.currentUser.syncCompleteSettings()
                }
            }
        }

        fun runTaskForFreshInstallOrAppUpdate(){
            // Runs unless the stored version is "6.91" and databaseMigrated is true. Example:
            // version "6.80" with databaseMigrated true runs initDefaultData, and so does version
            // "6.91" with databaseMigrated false.
            if (!(Setting.instance.currentBundleVersion == "6.91" && Setting.instance.databaseMigrated)){
                // The stored version is put back afterwards so that checkForAppUpdate still sees
                // the version change.
                val previousBundleVersion = Setting.instance.currentBundleVersion
                initDefaultData()
                Setting.instance.currentBundleVersion = previousBundleVersion
            }
        }

        fun deviceLanguageCode(): String{
            return stringEmpty
        }

        /**
         * Reads every table name in sqlite_master, which can include tables SQLite or the platform
         * create itself. ensureTablesInSqlite only subtracts this list, so such extra names have
         * no effect there.
         */
        fun currentTablesInSqlite(): List<String>{
            val tableNameList = ArrayList<String>()
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `type`='table'", null)
            if (cursor.moveToFirst()){
                do {
                    val name: String = cursor.getString(cursor.getColumnIndex("name"))
                    tableNameList.add(name)
                } while (cursor.moveToNext())
            }
            cursor.close()
            return tableNameList
        }

        // Create the tables that are missing in sqlite
        fun ensureTablesInSqlite(){
            // Only table names absent from the database are created, so repeated calls create
            // nothing new. Example: with SQL for event, account and note, and only event and
            // account present, only note's SQL runs. Creation follows the iteration order of the
            // dictionary's keys.
            val sqliteTableSqlDictionary = Setting.sqliteTableSqlDictionary
            val missingTableSet = sqliteTableSqlDictionary.keys.toMutableSet() - currentTablesInSqlite().toMutableSet()
            if (missingTableSet.isNotEmpty()){
                for (tableName in missingTableSet){
                    val sql = sqliteTableSqlDictionary[tableName]
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql)
                }
            }
        }

        // Insert the setting items that are missing in sqlite
        fun ensureSettingItemsInSqlite(){
            // Compares the keys of Setting.initialSettingKeySqlDictionary with those loaded in
            // Setting.instance.dictionary and runs the SQL for each missing key. It then reloads
            // settings so the settingItemByKey lookups read the new rows. A key still not found
            // after the reload is skipped.
            val initialSettingKeySqlDictionary = Setting.initialSettingKeySqlDictionary
            val missingKeySet = initialSettingKeySqlDictionary.keys.toMutableSet() - Setting.instance.dictionary.keys.toMutableSet()
            if (missingKeySet.isNotEmpty()){
                for (key in missingKeySet){
                    val sql = initialSettingKeySqlDictionary[key]
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql)
                }
                Setting.reloadSetting()
                for (key in missingKeySet){
                    val settingItem = Setting.instance.settingItemByKey(key)
                    if (settingItem != null){
                        SettingObserver.saveAppGroupUserDefaultValueIfNeeded(settingItem)
                    }
                }
            }
        }
        
        /**
         * completionBlock is called once on either path: through resetAllDataStep1 after the
         * server path, or directly after the local reset.
         */
        fun resetAllData(completionBlock: () -> Unit){
            if (Setting.instance.serverSyncEnabled){
                DatabaseUtil.resetSqliteAndServerData(DatabaseUtil.resetAllDataStep1(completionBlock))
            } else {
                DatabaseUtil.resetSqliteDatabase()
                completionBlock()
            }
        }
        
        private fun resetAllDataStep1(completionBlock: () -> Unit) = fun(){
            completionBlock()
        }
        
        /**
         * serverSyncEnabled is switched off around resetSqliteDatabase and set to true afterwards,
         * whatever its earlier value. User.currentUser.resetSettings then runs, and
         * completionBlock is called synchronously at the end.
         */
        fun resetSqliteAndServerData(completionBlock: () -> Unit){
            
            // Disable server sync while resetting sqlite
            Setting.instance.serverSyncEnabled = false
            DatabaseUtil.resetSqliteDatabase()
            Setting.instance.serverSyncEnabled = true
            
            User.currentUser.resetSettings()
            
            completionBlock()
        }
        
        // MARK: - reset data
        fun resetSqliteDatabase(){
            // appInstallDate is read before SqliteUtil.resetDatabase and written back afterwards,
            // so the install date outlives the wipe. databaseMigrated is set true so the next
            // checkForDatabaseMigration skips initDefaultData. reloadSetting comes last so the
            // in-memory settings match the rebuilt database.
            val lastAppInstallDate = Setting.instance.appInstallDate
            
            SqliteUtil.resetDatabase()
            DatabaseUtil.initDefaultData()
            
            Setting.instance.databaseMigrated = true
            Setting.instance.appInstallDate = lastAppInstallDate
            Setting.reloadSetting()
        }
        
        /**
         * Shared by fresh install, migration and reset. It writes version "6.91", clears
         * madeRating and sets the rating remind date to now, unlike checkForAppUpdate, which
         * backdates it by dailyRatingRemindDays.
         */
        fun initDefaultData(){
            Setting.instance.currentBundleVersion = "6.91"
            Setting.instance.madeRating = false
            Setting.instance.lastDailyRatingRemindDate = Util.now
            initLocaleSpecificSettings()
        }

        fun localBackupfilename(): String{
            return stringEmpty
        }
        
        /**
         * The text is decrypted with Util.simpleDecrypt and decoded as a list of key/value maps. A
         * zero-length text or an empty decoded list returns without calling completionBlock,
         * because only restoreFromKeyValueList calls it.
         */
        fun restoreDatabaseSetting(encryptedText: String, completionBlock: () -> Unit){
            if (encryptedText.length > 0){
                val keyValueList = Util.jsonListDecode(Util.simpleDecrypt(encryptedText))
                if (keyValueList.isNotEmpty()){
                    DatabaseUtil.restoreFromKeyValueList(keyValueList, completionBlock)
                }
            }
        }
        
        /**
         * Writes only values that differ from the stored one, first with saveSetting and then with
         * saveSettingFromSynced. Example: stored "1" with backup "1" is skipped, while backup "2"
         * is saved. If a key appears twice, the later entry is compared against the value the
         * earlier one just saved, so the last one wins. Settings are reloaded once after the loop,
         * then completionBlock is called.
         */
        fun restoreFromKeyValueList(keyValueList: List<Map<String, Any>>, completionBlock: () -> Unit){
            for (dictionary in keyValueList){
                val key = Util.dictionaryString(dictionary,"key")
                val value = Util.dictionaryString(dictionary,"value")
                if (value != BaseSetting.loadSetting(key)){
                    val settingItem = SettingItem(key, value)
                    BaseSetting.saveSetting(settingItem)
                    BaseSetting.saveSettingFromSynced(settingItem)
                }
            }
            
            // Reload settings changed by restore
            Setting.reloadSetting()
            
            completionBlock()
        }

        fun settingToBackupDictionaryList(): JsonArray<JsonObject>{
            return settingDictionaryToBackupDictionaryList(Setting.instance.dictionary)
        }

        /**
         * Each entry becomes a JSON object with key and value only, taking the key from
         * settingItem.key rather than from the map. An empty dictionary gives an empty array, and
         * restoreFromKeyValueList reads entries of this same key/value shape.
         */
        fun settingDictionaryToBackupDictionaryList(dictionary: Map<String, SettingItem>): JsonArray<JsonObject>{
            val backupList = JsonArray<JsonObject>()
            for ((_, settingItem) in dictionary){
                val backupItem = JsonObject()
                backupItem["key"] = settingItem.key
                backupItem["value"] = settingItem.value
                backupList.add(backupItem)
            }
            return backupList
        }

        /**
         * Same walk as settingDictionaryToBackupDictionaryList, but into plain maps and with the
         * cloud flag added to each entry.
         */
        fun settingToDictionaryList(): List<Map<String, Any>>{
            val dictionaryList = Util.emptyDictionaryList()
            for ((_, settingItem) in Setting.instance.dictionary){
                val dictionary = Util.emptyDictionary()
                dictionary["key"] = settingItem.key
                dictionary["value"] = settingItem.value
                dictionary["cloud"] = settingItem.cloud
                dictionaryList.add(dictionary)
            }
            return dictionaryList
        }

        fun dumpSettings() {}

        fun appSettingSynced() {}

        fun initLocaleSpecificSettings() {}
        
        /**
         * Both limits always return Int.MAX_VALUE; no setting or user state changes them.
         */
        val clientLimit: Int
            get() {
                return Int.MAX_VALUE
            }
        
        val accountLimit: Int
            get() {
                return Int.MAX_VALUE
            }
    }
}
