/*
 * Lists reference links read from a bundled JSON asset, and each row opens its URL in a web view.
 * viewDidLoad sets the title and calls reloadData. reloadData turns each entry of the asset's
 * "list" array into a TitleUrl, then rebuilds the table, whose single section comes from
 * titleUrlList.
 */
package com.velrivo.money

import android.view.View

class KnowledgeListViewController : TableViewController() {
    var titleUrlList: MutableList<TitleUrl> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationTitle(Language.references, Language.miscellaneous)
        reloadData()
    }

    fun reloadData() {
        val json = AppUtil.loadJsonFromAsset("json/reference.json")
        val dict = Util.jsonDecode(json)
        val list = Util.dictionaryDictionaryList(dict, "list")
        // A fresh list means a repeated reload replaces the entries instead of appending to them.
        titleUrlList = mutableListOf()
        for (item in list) {
            val title = Util.dictionaryString(item, "title")
            val url = Util.dictionaryString(item, "url")
            val titleUrl = TitleUrl(title, url)
            titleUrlList.add(titleUrl)
        }
        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addListSection(titleUrlList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel().apply {
            accessoryViewType = AccessoryViewType.Disclosure
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val titleUrl = item as? TitleUrl ?: return
        val cell = viewHolder.view as CellLabel
        cell.label.text = titleUrl.title
        cell.setOnClickListener {
            showWebViewController(titleUrl.url, titleUrl.title, Language.knowledgeCenter)
        }
    }
}
