/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.veldatia.ezdx.ezdx.test.bmiCalculater.model;

public class BmiModelImpl {
}
