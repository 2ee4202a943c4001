package pl.norririo.framework.core.base

interface DrawerMenuView {
    fun openMenu()
    fun closeMenu()
}
