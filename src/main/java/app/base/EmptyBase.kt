package app.base

/**
 * 空的父类。
 */
abstract class EmptyBase
