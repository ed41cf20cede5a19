package com.mitebex.apex.component.hub.ape2.foundation;

/**
 * TODO
 */
public class APXMLHandler  {
}
