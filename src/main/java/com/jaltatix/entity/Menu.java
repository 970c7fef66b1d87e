package com.jaltatix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a menu tree: its name, its parent (null for the top menu) and its children in the
 * order they were added.
 */
public class Menu
{
    private String menuName;
    private Menu parentMenu;
    private final List<Menu> childMenuList = new ArrayList<Menu>();

    public String getMenuName()
    {
        return menuName;
    }

    public void setMenuName(String menuName)
    {
        this.menuName = menuName;
    }

    public Menu getParentMenu()
    {
        return parentMenu;
    }

    public void setParentMenu(Menu parentMenu)
    {
        this.parentMenu = parentMenu;
    }

    public List<Menu> getChildMenuList()
    {
        return childMenuList;
    }
}
