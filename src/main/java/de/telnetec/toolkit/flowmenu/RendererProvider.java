package de.telnetec.toolkit.flowmenu;

/**
 * A function that draws its own item in the radial menu.
 */
public interface RendererProvider {

    MenuItemRenderer getRenderer();
}
