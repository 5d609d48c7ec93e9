/*
 * Declares an empty class in the commands package with no fields or methods.
 */
package ru.vallera.pos.commands;

public class ParamIndex {
}
