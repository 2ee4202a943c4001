package pl.norririo.framework.core_database.sqlBuilderSystem

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * A query on the guide database; language is the language of the texts it reads.
 */
abstract class BaseSqlBuilder : SqlBuilder() {
    val language: String = LanguageManager.currentLocale.language
}
