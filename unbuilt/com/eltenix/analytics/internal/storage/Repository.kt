/*
 * Keeps an in-memory list of one database table's rows in front of an IDatabase, loading it lazily
 * and keeping it in step with inserts, updates and deletes. getAll fills the cache from a select
 * only while the cache is empty. It turns each row, read by column name into SqlValue cells, into
 * the domain object chosen by the table name, decoding JSON columns for reports, people cards and
 * A/B test data. insert, update and delete each call the database and adjust the cache, and insert
 * loads the cache first. An empty cache doubles as the not-loaded marker, so a table with no rows
 * is queried again on every getAll.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.external.analytics.getAccrualType
import com.eltenix.analytics.internal.backend.repository.CountryInfo
import com.eltenix.analytics.internal.backend.repository.json.ExperimentParameterParser
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.abTests.Experiment
import com.eltenix.analytics.internal.domain.events.abTests.EventExperiment
import com.eltenix.analytics.internal.domain.events.abTests.AbTestProject
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentMark
import com.eltenix.analytics.internal.domain.events.correncyPayment.Subscription
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualResource
import com.eltenix.analytics.internal.domain.events.currencyAccrual.LevelResource
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualType
import com.eltenix.analytics.internal.domain.events.people.PeopleCard
import com.eltenix.analytics.internal.domain.events.people.PeopleCardParser
import com.eltenix.analytics.internal.domain.events.reports.ReportPackage
import com.eltenix.analytics.internal.domain.events.reports.Report
import com.eltenix.analytics.internal.domain.events.tutorial.TutorialMarkEntry
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.storage.sqlite.DeletePattern
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves one table: tableName is passed to every database call and also picks the
 * domain type that getAll builds for each row.
 */
internal open class Repository(val tableName: String, val dataBase: IDatabase) : IRepository {
    /**
     * Holds the table's rows in the order they were loaded or inserted. Its emptiness is the only
     * signal getAll and insert use to decide whether to load from the database, so clearing it
     * forces the next getAll to reload.
     */
    internal var cache: ArrayList<DbModel> = ArrayList()

    /**
     * Updates the cache first, then forwards the same where values and pattern to the database and
     * returns its result. The cache is matched by getIdKey on dbModels while the database uses
     * whereValues, and nothing here checks that both name the same rows.
     */
    override fun delete(dbModels: List<DbModel>, whereValues: List<EventParam>, removerPattern: DeletePattern): Int {
        // EXCEPT_ONE keeps only cached entries whose key matches, and each pass filters the
        // already filtered cache. Example: cached keys [1, 2, 3] with one dbModel of key 2 leave
        // [2]; with dbModels of keys 2 and 3, the second pass finds nothing and the cache ends
        // empty.
        if (removerPattern == DeletePattern.EXCEPT_ONE) {
            for (dbModel in dbModels) {
                val list: ArrayList<DbModel> = ArrayList()

                for (cacheModel in cache) {
                    if (cacheModel.getIdKey() == dbModel.getIdKey()) {
                        list.add(cacheModel)
                    }
                }
                cache.clear()
                cache.addAll(list)
            }
        } else {
            for (dbModel in dbModels) {
                // The lookup runs on a copy and the removal on cache itself. Only the first cached
                // entry with the key is removed, so a second entry with the same key stays.
                val findResult: DbModel? = ArrayList(cache).firstOrNull { it.getIdKey() == dbModel.getIdKey()}

                findResult?.let {
                    cache.remove(it)
                }
            }
        }
        return dataBase.delete(tableName, whereValues, removerPattern)
    }

    /**
     * Empties the cache and issues a delete with no where values, so the next getAll queries the
     * table again.
     */
    override fun deleteAll() {
        cache.clear()
        dataBase.delete(tableName, emptyList(), DeletePattern.JEST_ONE)
    }

    /**
     * selectParameter only matters on the call that loads. Once the cache holds anything, later
     * calls return it unchanged whatever parameters they pass.
     */
    override fun getAll(selectParameter: List<SelectParameter>): List<DbModel> {
        if (cache.size == 0) {
            val select = dataBase.select(tableName, selectParameter, emptyList())
            // Rows are added in the order the select returns them. A table name that matches no
            // branch throws UnsupportedOperationException. Because the test asks whether the
            // literal contains the name, a partial name such as event picks the events branch, and
            // the first matching branch wins.
            for (item in select) {
                // The known table name is checked for containing the requested one
                cache.add(when {
                    "projects".contains(tableName) -> Project.init(item)

                    "users".contains(tableName) -> User.init(item)

                    "deviceIdentifiers".contains(tableName) -> DeviceIdentifiers.init(item)

                    "events".contains(tableName) -> EventObject.init(item)

                    "reports".contains(tableName) -> {
                        // Report rows keep both the raw packagesJson text and the parsed packages;
                        // a null column gives an empty package list.
                        val packages = ArrayList<ReportPackage>()
                        val packagesJson = (item["packagesJson"] as SqlValue.StringOrNull).value
                        packagesJson?.let {
                            // The parse and the packages lookup are not wrapped in a try, so text
                            // that is not JSON or a missing packages key throws JSONException out
                            // of getAll. An array element that is not a JSONObject fails the cast
                            // and also throws.
                            val jsonPackages = JSONObject(it)
                            val jsonPackagesArray = jsonPackages.getJSONArray("packages")
                            for (i in 0 until jsonPackagesArray.length()) {
                                val myPackage = jsonPackagesArray.get(i) as JSONObject
                                // Each field is read on its own, so one bad field does not drop
                                // the package. A missing key or wrong type is logged and replaced:
                                // an empty string for language, sdkVersion, engine and
                                // installationSource, null for appVersion, appBuildVersion, bundle
                                // and events, and 0 for sdkCodeVersion.
                                val language: String = try { myPackage.get("language") as String } catch (e: Exception) { Logger.error("", e); "" }
                                // A JSON null here is JSONObject.NULL rather than Kotlin null, so
                                // the cast to String? fails and the catch yields null after
                                // logging.
                                val appVersion: String? = try { myPackage.get("appVersion") as String? } catch (e: Exception) { Logger.error("", e); null }
                                val appBuildVersion: String? = try { myPackage.get("appBuildVersion") as String? }catch (e: Exception) { Logger.error("", e); null }
                                val sdkVersion: String = try { myPackage.get("sdkVersion") as String } catch (e: Exception) { Logger.error("", e); "" }
                                val sdkCodeVersion: Long = try { myPackage.getLong("sdkCodeVersion") } catch (e: Exception) { Logger.error("", e); 0 }
                                val engine: String = try { myPackage.get("engine") as String } catch (e: Exception) { Logger.error("", e); "" }
                                // Only installationSource checks isNull first, so a missing or
                                // JSON-null value becomes empty without being logged.
                                val installationSource: String = try { if (myPackage.isNull("installationSource")) "" else myPackage.get("installationSource") as String } catch (e: Exception) { Logger.error("", e); "" }
                                val bundle: String? = try { myPackage.get("bundle") as String? } catch (e: Exception) { Logger.error("", e); null }
                                val events: ArrayList<String>? = try {
                                    val eventsArray = myPackage.getJSONArray("events")
                                    val list = ArrayList<String>()
                                    for (j in 0 until eventsArray.length()) {
                                        // toString keeps every element, so a number or object in
                                        // events is stored as its text rather than rejected.
                                        list.add(eventsArray.get(j).toString())
                                    }
                                    list
                                } catch (e: Exception) { Logger.error("", e); null }
                                packages.add(ReportPackage(language, appVersion, appBuildVersion, sdkVersion, sdkCodeVersion, bundle, engine, installationSource, events))
                            }
                        }
                        // The _id, userId and uuid cells are cast directly, so a missing column or
                        // a different SqlValue subtype throws instead of falling back to a
                        // default.
                        Report(
                            (item["_id"] as SqlValue.Long).value,
                            (item["userId"] as SqlValue.Long).value,
                            packagesJson,
                            packages,
                            (item["uuid"] as SqlValue.String).value
                        )
                    }
                    "currencyAccrualResources".contains(tableName) -> CurrencyAccrualResource(
                        (item["_id"] as SqlValue.Long).value,
                        (item["userId"] as SqlValue.Long).value,
                        (item["type"] as SqlValue.Long).value.getAccrualType(),
                        (item["name"] as SqlValue.String).value,
                        (item["amount"] as SqlValue.Long).value,
                        (item["source"] as SqlValue.String).value,
                        (item["timestamp"] as SqlValue.Long).value
                    )

                    "levelResource".contains(tableName) -> LevelResource(
                        (item["_id"] as SqlValue.Long).value,
                        (item["userId"] as SqlValue.Long).value,
                        (item["type"] as SqlValue.Long).value.let {value ->
                            CurrencyAccrualType.values().first {
                                // first throws NoSuchElementException when no CurrencyAccrualType
                                // has the stored value.
                                it.value == value
                            }
                        },
                        (item["name"] as SqlValue.String).value,
                        (item["amount"] as SqlValue.Long).value
                    )

                    "paymentMarks".contains(tableName) -> PaymentMark(
                        (item["_id"] as SqlValue.Long).value,
                        (item["projectId"] as SqlValue.Long).value,
                        (item["orderId"] as SqlValue.String).value
                    )

                    "tutorialMarkEntry".contains(tableName) -> TutorialMarkEntry(
                        (item["_id"] as SqlValue.Long).value,
                        (item["userId"] as SqlValue.Long).value,
                        (item["step"] as SqlValue.Int).value
                    )

                    "peopleCards".contains(tableName) -> {
                        // The json column is kept as text and is also parsed by PeopleCardParser
                        // into data.
                        val json = (item["json"] as SqlValue.String).value
                        val changedKeys = (item["changedKeys"] as SqlValue.String).value
                        val id = (item["_id"] as SqlValue.Long).value
                        val userId = (item["userId"] as SqlValue.Long).value
                        val data = PeopleCardParser.parse(json)
                        PeopleCard(
                            id = id,
                            userId = userId,
                            json = json,
                            data = data,
                            changedKeys = if (changedKeys == "") ArrayList() else {
                                // changedKeys holds a JSON array of strings, and an empty column
                                // means no changed keys. A non-string element fails the cast.
                                // Example: ["name","age"] becomes a list of those two keys.
                                val keys = JSONArray(changedKeys)
                                val list = ArrayList<String>()
                                for (i in 0 until keys.length()) {
                                    list.add(keys.get(i) as String)
                                }
                                list
                            },
                            updated = (item["updated"] as SqlValue.Boolean).value,
                            cleared = (item["cleared"] as SqlValue.Boolean).value
                        )
                    }

                    "sdkTools".contains(tableName) -> SdkTools.init(item)

                    "elteNixUuid".contains(tableName) -> ElteNixUuid.init(item)

                    "subscriptions".contains(tableName) -> Subscription(
                        (item["_id"] as SqlValue.Long).value,
                        (item["projectId"] as SqlValue.Long).value,
                        (item["alreadySendRestoreEvent"] as SqlValue.Boolean).value
                    )

                    "abTestProject".contains(tableName) -> {
                        val id = (item["_id"] as SqlValue.Long).value
                        val projectId = (item["projectId"] as SqlValue.Long).value
                        val version = (item["version"] as SqlValue.Long).value
                        // A null userProperties gives no country. Invalid JSON or a missing
                        // country key is logged and also gives null, so a bad value does not stop
                        // the load.
                        val countryInfo: CountryInfo? = (item["userProperties"] as SqlValue.StringOrNull).value?.let {
                            try {
                                CountryInfo(JSONObject(it).getString("country"))
                            } catch (ex: JSONException) {
                                Logger.error("When trying to get json string from \n\t[$it] object\nan Error has occurred:", ex)
                                null
                            }
                        }
                        AbTestProject(
                            id,
                            projectId,
                            version,
                            countryInfo
                        )
                    }

                    "abTestExperiments".contains(tableName) -> Experiment(
                        (item["_id"] as SqlValue.Long).value,
                        (item["projectId"] as SqlValue.Long).value,
                        (item["experimentId"] as SqlValue.Long).value,
                        (item["creationDate"] as SqlValue.Long).value,
                        (item["updateDate"] as SqlValue.Long).value,
                        (item["completionDate"] as SqlValue.Long).value,
                        (item["isTesting"] as SqlValue.Boolean).value,
                        ExperimentParameterParser().parse(JSONArray((item["parameters"] as SqlValue.String).value)),
                        Experiment.parseConditions((item["conditions"] as SqlValue.String).value)
                    )

                    "abTestExperimentsState".contains(tableName) -> {
                        val id = (item["_id"] as SqlValue.Long).value
                        val userId = (item["userId"] as SqlValue.Long).value
                        val experimentId = (item["experimentId"] as SqlValue.Long).value
                        val runAbility = (item["runAbility"] as SqlValue.Boolean).value
                        // involvement is optional JSON with an id number and a group string. A
                        // null column leaves it null, and invalid JSON or a missing field also
                        // leaves it null after logging.
                        val involvement: ExperimentInvolvement? = (item["involvement"] as SqlValue.StringOrNull).value?.let {
                            try {
                                // Inside this block, it is the parsed JSONObject, which shadows
                                // the column text.
                                JSONObject(it).let {
                                    ExperimentInvolvement(
                                        id = it.getLong("id"),
                                        group = it.getString("group"))
                                }
                            }
                            catch (ex: JSONException) {
                                Logger.error("EventExperiment", ex)
                                null
                            }
                        }

                        EventExperiment(
                            id,
                            userId,
                            experimentId,
                            runAbility,
                            involvement)
                    }

                    else -> throw UnsupportedOperationException("DbModel with tableName $tableName has no associated object")
                })
            }
        }

        // The cache list itself is returned, not a copy, so the result reflects later inserts,
        // updates and deletes on this repository.
        return cache
    }

    /**
     * Loads the existing rows first when the cache is empty. Without this, adding to an empty
     * cache would make it look loaded, and a later getAll would return only the inserted models.
     */
    override fun insert(dbModel: DbModel) {
        if (cache.size == 0) {
            // The model's column types serve as the select parameters for this load.
            getAll(dbModel.getModelColumnsTypes())
        }

        // The database insert runs first and its return value goes to updateKey, so the model
        // already carries whatever updateKey sets before it is cached.
        dbModel.updateKey(dataBase.insert(tableName, dbModel.toList()))
        cache.add(dbModel)
    }

    /**
     * Writes to the database first, then looks the model up in the cache by equals. Returns -1
     * when the model is not cached, even though the database update has already run and its result
     * is discarded; otherwise returns that result.
     */
    override fun update(whereValues: List<EventParam>, db: DbModel): Int? {
        val result = dataBase.update(tableName, whereValues, db.toList())
        val cachedDbModelIndex = cache.indexOf(db)

        if (cachedDbModelIndex == -1)
            return -1

        // updateData receives the model's own toList, then the cached slot is replaced with db
        // itself.
        db.updateData(db.toList())
        cache[cachedDbModelIndex] = db
        return result
    }
}
