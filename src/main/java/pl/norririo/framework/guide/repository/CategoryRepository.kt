package pl.norririo.framework.guide.repository

import pl.norririo.framework.guide.converters.CategoryConverter
import pl.norririo.framework.guide.entities.Category

/**
 * Categories of CategorySqlBuilder queries.
 */
class CategoryRepository : ItemRepository<Category>(CategoryConverter())
