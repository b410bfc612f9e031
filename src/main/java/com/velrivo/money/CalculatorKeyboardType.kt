package com.velrivo.money

/**
 * The keys of the calculator keypad. Digits, the decimal point and the four operators append their
 * text to the expression; the others edit it (clear, bracket, percent, sign, delete) or evaluate it.
 */
enum class CalculatorKeyboardType {
    Key0,
    Key1,
    Key2,
    Key3,
    Key4,
    Key5,
    Key6,
    Key7,
    Key8,
    Key9,
    KeyDot,
    KeyPlus,
    KeyMinus,
    KeyMultiply,
    KeyDivide,
    KeyClear,
    KeyBracket,
    KeyPercent,
    KeySign,
    KeyDelete,
    KeyCalculate,
}
