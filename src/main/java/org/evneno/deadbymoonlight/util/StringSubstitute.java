package org.evneno.deadbymoonlight.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

/**
 * Fills {parameter} placeholders in text with integer values from a map.
 */
public final class StringSubstitute {
    public static List<String> substituteToMultipleLines(final List<String> multipleLines, final Map<String, Integer> container){
        List<String> lines = new ArrayList<>();

        // Keeps order and length; each line is handled on its own.
        multipleLines.forEach(x -> lines.add(substituteToLine(x, container)));

        return lines;
    }

    /**
     * Substitutes a parameter escaped by curly braces. E.g. {parameter}. Only performs integer functions, textures should be used instead. Also, doesn't allow the use of more than one parameter.
     * @param line are used in parameters.
     * @param container contains parameters that have to be substituted.
     * @return String with substituted values.
     */
    public static String substituteToLine(String line, final Map<String, Integer> container){
        //initialize variables
        StringBuilder lineBuilder = new StringBuilder();
        // Text inside braces is never copied to the output; only the computed value is.
        boolean readingParameter = false;
        StringBuilder parBuilder = new StringBuilder();

        List<Character> operators = new ArrayList<>();
        List<Integer> nums = new ArrayList<>();

        StringBuilder numBuilder = new StringBuilder();

        //check every character
        for(char c : line.toCharArray()){
            //if we aren't reading a parameter and we aren't beginning a parameter then we save the characters to the lineBuilder
            if(c != '{' && !readingParameter) lineBuilder.append(c);
                //if we are starting a parameter
            else if(c == '{') readingParameter = true;
                //if we aren't finishing the parameter
            else if(c != '}') {
                //if were reading parameter, we have to check every character for numbers and operators
                //if we have no operators and aren't performing a function
                if(operators.isEmpty() && c != '+' && c != '-' && c != '*' && c != '/')parBuilder.append(c);
                    //if we added a new operator
                else if(c == '+' || c == '-' || c == '*' || c == '/'){
                    // Operators and numbers are paired in order; an operator written before any
                    // digits is still queued.
                    operators.add(c);
                    // Consecutive operators with no digits between them leave more operators than
                    // numbers.
                    if(numBuilder.isEmpty())continue;
                    // Digits that run past the int range make parseInt throw.
                    nums.add(Integer.parseInt(numBuilder.toString()));
                    numBuilder.setLength(0);
                }
                //if we are reading nums
                else if(c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9') numBuilder.append(c);

            }
            //if we finish reading a parameter
            else {
                readingParameter = false;
                //read the parameter
                String par = parBuilder.toString();
                // The last number has no operator after it, so it is flushed when the closing
                // brace arrives.
                if(!numBuilder.isEmpty()){
                    nums.add(Integer.parseInt(numBuilder.toString()));
                    numBuilder.setLength(0);
                }

                //if the parameter exists
                if(container.containsKey(par)) {
                    //retrieve parameter
                    int parameter = container.get(par);

                    //calculate value
                    double expr = calculateExpression(parameter, operators ,nums);
                    // Whole results print without ".0"; {hp/2} with hp = 5 prints 2.5, with hp = 4
                    // it prints 2.
                    if(Math.ceil(expr) == Math.floor(expr))lineBuilder.append((int)expr);
                    else lineBuilder.append(expr);
                }
                //error handling if parameter does not exist
                else
                    Bukkit.getLogger().warning("Line: '" + line + "' has an unknown parameter: '" + par + "'.");

                // Reset after every placeholder, known or not, so nothing carries over into the next.
                parBuilder.setLength(0);
                operators.clear();
                nums.clear();
            }
        }

        return lineBuilder.toString();
    }

    private static double calculateExpression(double start, List<Character> operators, List<Integer> numbers){
        // Applied strictly left to right with no precedence: {x+2*3} with x = 1 gives 9. Pairs
        // without a partner are ignored.
        while(!operators.isEmpty() && !numbers.isEmpty()){
            char op = operators.remove(0);
            int num = numbers.remove(0);
            switch(op){
                case '+'-> start += num;
                case '-' -> start -= num;
                case '*' -> start *= num;
                // Division is in double, so dividing by zero gives infinity or NaN instead of
                // throwing.
                case '/' -> start /= num;
            }
        }

        return start;
    }
}
